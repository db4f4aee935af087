package com.jaltavio.emenupad.custom;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.TextView;

import app.desk.TairyoDeskResultCallback;
import app.desk.TairyoDesksClickListener;
import app.desk.TaskHolder;
import app.dish.CallbackDispatcher;
import app.listeners.ConfirmClickListener;
import app.menu.loader.DataStore;
import app.server.ServerClient;
import app.ui.BaseLongClickListener;

import com.jaltavio.emenulib.BaseActivity;
import com.jaltavio.emenulib.main.ServerMsgException;
import com.jaltavio.emenulib.vo.CookMethodInfo;
import com.jaltavio.emenulib.vo.DeskDetailInfo;
import com.jaltavio.emenupad.DishesApp;
import com.jaltavio.emenupad.R;

import java.util.ArrayList;

/**
 * The Tairyo desks screen: the desks in a grid, filtered by desk state, with the buttons to the
 * monitor, stock, waste and suspended-dish screens (TairyoDesksClickListener). A tap on a desk
 * opens the open-desk dialog; a long press offers to change or clear the desk.
 */
public class TairyoDesksActivity extends BaseActivity {

    /** The request code the cover starts this screen with; the screen answers 1001 when closed so. */
    public static int requestCode = 1001;

    /** The desk state shown ("1", "6", "68", "5", "7"); empty shows every desk. */
    public String deskFilter = "";
    public ArrayList<CookMethodInfo> desks = new ArrayList<CookMethodInfo>();
    public ArrayAdapter<CookMethodInfo> deskAdapter;
    public CookMethodInfo selectedDesk;
    public DeskActionHandler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tairyo_desks);
        DishesApp.activities.add(this);
        handler = new DeskActionHandler(this);

        deskAdapter = new ArrayAdapter<CookMethodInfo>(this, R.layout.tairyo_desk_item, R.id.desk_item_text, desks) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                CookMethodInfo desk = desks.get(position);
                String text = desk.name;
                if (!desk.detail.getmConsumeId().equals("")) {
                    text = text + "\n" + desk.detail.getmClientNum() + "人";
                }
                ((TextView) view.findViewById(R.id.desk_item_text)).setText(text);
                view.setBackgroundResource(stateColor(desk.detail.getmDeskState()));
                return view;
            }
        };
        GridView grid = (GridView) findViewById(R.id.desks_grid);
        grid.setAdapter(deskAdapter);
        grid.setOnItemClickListener((parent, view, position, id) -> openDesk(desks.get(position)));
        grid.setOnItemLongClickListener((parent, view, position, id) -> {
            showDeskActions(desks.get(position));
            return true;
        });

        // The buttons in the listener's action order: refresh, the five state filters, monitor,
        // stock, waste, suspended dishes, close, return to the cover.
        int[] buttons = {R.id.desks_refresh, R.id.desks_free, R.id.desks_open, R.id.desks_prepaid,
                R.id.desks_paid, R.id.desks_state7, R.id.desks_monitor, R.id.desks_stock, R.id.desks_waste,
                R.id.desks_suspend, R.id.desks_close, R.id.desks_return};
        for (int i = 0; i < buttons.length; i++) {
            findViewById(buttons[i]).setOnClickListener(new TairyoDesksClickListener(this, i));
        }
        findViewById(R.id.desks_return).setOnLongClickListener(new BaseLongClickListener(this, 4));
        refreshDesks();
    }

    @Override
    protected void onDestroy() {
        DishesApp.activities.remove(this);
        super.onDestroy();
    }

    /**
     * Reads each desk's state, guests and bill from the POS server, then lists the desks in the
     * state of deskFilter, all desks when it is empty.
     */
    public void refreshDesks() {
        final CallbackDispatcher callback = new CallbackDispatcher(18, this);
        new Thread(() -> {
            try {
                for (Object item : DataStore.getInstance().getOrderCache().getDesks()) {
                    CookMethodInfo desk = (CookMethodInfo) item;
                    DeskDetailInfo state = ServerClient.getInstance().fetchDeskDetail(desk);
                    desk.detail.setmDeskState(state.getmDeskState());
                    desk.detail.setmConsumeId(state.getmConsumeId());
                    desk.detail.setmClientNum(state.getmClientNum());
                }
            } catch (ServerMsgException e) {
                runOnUiThread(() -> callback.handleError(e.getMessage()));
                return;
            }
            runOnUiThread(() -> {
                desks.clear();
                for (Object item : DataStore.getInstance().getOrderCache().getDesks()) {
                    CookMethodInfo desk = (CookMethodInfo) item;
                    if (deskFilter.equals("") || desk.detail.getmDeskState().equals(deskFilter)) {
                        desks.add(desk);
                    }
                }
                callback.handleResult(desks);
            });
        }).start();
    }

    /** The open-desk dialog for the desk; its close with the desk id opens the Tairyo main screen. */
    public void openDesk(CookMethodInfo desk) {
        selectedDesk = desk;
        TairyoOpenDeskDialog dialog = new TairyoOpenDeskDialog();
        dialog.desk = desk;
        dialog.callback = new TaskHolder(4, handler, desk);
        dialog.setCancelable(true);
        dialog.show(getSupportFragmentManager(), "dialog_fragment");
    }

    /** Change desk (TaskHolder 1) or clear desk (cleardesk, then TairyoDeskResultCallback). */
    public void showDeskActions(CookMethodInfo desk) {
        selectedDesk = desk;
        new AlertDialog.Builder(this).setTitle(desk.name).setItems(new String[]{"换台", "清台"}, (dialog, which) -> {
            if (which == 0) {
                new TaskHolder(1, handler, desk).onConfirm("", "");
            } else {
                new AlertDialog.Builder(this).setTitle("提示").setMessage("确定要清台吗？")
                        .setPositiveButton("确定", new ConfirmClickListener(this, desk, new TairyoDeskResultCallback(handler)))
                        .setNegativeButton("取消", null).show();
            }
        }).setNegativeButton("取消", null).show();
    }

    /** The colour of a desk in the grid by its state. */
    private static int stateColor(String state) {
        switch (state) {
            case "1":
                return R.color.gray;
            case "6":
                return R.color.light_blue;
            case "68":
                return R.color.green;
            case "5":
                return R.color.orange;
            case "7":
                return R.color.red;
            default:
                return R.color.lightorange;
        }
    }
}
