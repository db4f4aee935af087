/*
 * Shows the store's desks as a full-screen grid of six columns for picking one. The desk list is
 * read from the order cache when the fragment is created, so it stays as it was while the dialog
 * is open. Each cell shows the desk name with a background chosen by the desk state. A cell tap
 * goes to DeskSelectItemClickListener, which gets this dialog, and the close button goes to
 * ActionClickListener kind 4.
 */
package com.jaltavio.emenupad;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.listeners.ActionClickListener;
import app.listeners.NumberConfirmListener;
import app.menu.loader.DataStore;
import app.ui.DeskSelectItemClickListener;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jaltavio.emenulib.vo.CookMethodInfo;

import java.util.ArrayList;

/**
 * Picks a desk from the desks of the store; the listener hears onConfirm(desk code, desk name).
 */
public class DeskSelectDialog extends DialogFragment {

    /**
     * Read only when the view is created, so it must be set before the dialog is shown.
     */
    public String title = "";
    public NumberConfirmListener listener;
    public ArrayList items;
    public CookMethodInfo selected;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.dialog_fullscreen);
        // Taken once here; desks added or changed later show only in a newly created dialog.
        items = DataStore.getInstance().getOrderCache().getDesks();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.desk_select_dialog, container, false);
        ((TextView) view.findViewById(R.id.desk_select_title)).setText(title);
        RecyclerView list = (RecyclerView) view.findViewById(R.id.desk_select_list);
        // Six desks a row; seven desks take two rows, six in the first and one in the second.
        list.setLayoutManager(new GridLayoutManager(getActivity(), 6));
        DeskAdapter adapter = new DeskAdapter(items);
        adapter.setOnItemClickListener(new DeskSelectItemClickListener(this));
        list.setAdapter(adapter);
        ((Button) view.findViewById(R.id.desk_select_close)).setOnClickListener(new ActionClickListener(4, this));
        return view;
    }

    /** One button-like row per desk: its name, coloured by its state. */
    static class DeskAdapter extends BaseQuickAdapter<CookMethodInfo, BaseViewHolder> {

        DeskAdapter(ArrayList desks) {
            super(R.layout.desk_select_item, desks);
        }

        @Override
        protected void convert(BaseViewHolder helper, CookMethodInfo desk) {
            helper.setText(R.id.desk_select_name, desk.name);
            // A state of exactly "1" gets button_unselected, and every other state gets
            // button_selected.
            helper.setBackgroundRes(R.id.desk_select_name, desk.detail.getmDeskState().equals("1")
                    ? R.drawable.button_unselected : R.drawable.button_selected);
        }
    }
}
