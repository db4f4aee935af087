/*
 * Shows the order cache's departments in a sideways strip and its desks in a six-column grid, both
 * drawn by the shared DeskAdapter. onCreate fills depts and desks from DataStore, and
 * onCreateView, which runs after it, builds one adapter for each list and gives each its own child
 * click listener. The adapter tells the two kinds of item apart by type and marks each by the
 * dialog's selectedDept or by the desk's state.
 */
package com.jaltavio.emenulib;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.listeners.ActionClickListener;
import app.listeners.DeskItemChildClickListener;
import app.listeners.DeskItemClickListener;
import app.menu.loader.DataStore;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jaltavio.emenulib.vo.CookMethodInfo;
import com.jaltavio.emenulib.vo.DeptInfo;

import java.util.ArrayList;

/**
 * The departments of the store in a row above its desks; a tap on a department marks it selected,
 * the close button closes the dialog.
 */
public class DeskListDialog extends DialogFragment {

    /**
     * Filled in onCreate, so both lists are set before onCreateView hands them to the adapters;
     * depts is a new list built from the values of the cache's department map.
     */
    public ArrayList depts;
    public ArrayList desks;
    /**
     * DeskAdapter.convert compares this by reference, so only the very DeptInfo object held in
     * depts is drawn as marked; while it is null, no department is marked.
     */
    public DeptInfo selectedDept;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.dialog_fullscreen);
        depts = new ArrayList(DataStore.getInstance().getOrderCache().depts.values());
        desks = DataStore.getInstance().getOrderCache().getDesks();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.desk_list_dialog, container, false);
        RecyclerView deptList = (RecyclerView) view.findViewById(R.id.desk_list_depts);
        deptList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        DeskAdapter deptAdapter = new DeskAdapter(this, depts);
        deptAdapter.setOnItemChildClickListener(new DeskItemClickListener(this, deptAdapter));
        deptList.setAdapter(deptAdapter);
        RecyclerView deskList = (RecyclerView) view.findViewById(R.id.desk_list_desks);
        deskList.setLayoutManager(new GridLayoutManager(getActivity(), 6));
        DeskAdapter deskAdapter = new DeskAdapter(this, desks);
        // Clicks arrive as item child clicks because convert registers the name view with
        // addOnClickListener; a plain item click listener would not receive them.
        deskAdapter.setOnItemChildClickListener(new DeskItemChildClickListener(this, deskAdapter));
        deskList.setAdapter(deskAdapter);
        view.findViewById(R.id.desk_list_close).setOnClickListener(new ActionClickListener(0, this));
        return view;
    }

    /** One row per department (the selected one marked) or per desk (coloured by its state). */
    public static class DeskAdapter extends BaseQuickAdapter<Object, BaseViewHolder> {
        private final DeskListDialog dialog;

        DeskAdapter(DeskListDialog dialog, ArrayList items) {
            super(R.layout.desk_list_item, items);
            this.dialog = dialog;
        }

        @Override
        protected void convert(BaseViewHolder helper, Object item) {
            boolean marked;
            // Any item that is not a DeptInfo is cast to CookMethodInfo, so a list given to this
            // adapter may hold only those two types.
            if (item instanceof DeptInfo) {
                helper.setText(R.id.desk_list_name, ((DeptInfo) item).name);
                marked = item == dialog.selectedDept;
            } else {
                CookMethodInfo desk = (CookMethodInfo) item;
                helper.setText(R.id.desk_list_name, desk.name);
                // State "1" is a desk not opened yet and is drawn unselected; any other state,
                // including "", draws the desk as selected.
                marked = !desk.detail.getmDeskState().equals("1");
            }
            helper.setBackgroundRes(R.id.desk_list_name, marked ? R.drawable.button_selected : R.drawable.button_unselected);
            helper.addOnClickListener(R.id.desk_list_name);
        }
    }
}
