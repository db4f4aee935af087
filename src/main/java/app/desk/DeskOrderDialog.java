/*
 * Handles clicks on the monitor screen, with kind choosing the action. Kind 0 opens a desk picker
 * fragment. Kinds 1 and 2 open plain list dialogs, for a desk name or an order state, whose item
 * and cancel buttons get separate listeners that are handed this object to reach the activity. Any
 * other kind closes the activity with result code 1001.
 */
package app.desk;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import com.jaltavio.emenupad.DeskSelectDialog;
import com.jaltavio.emenupad.custom.TairyoMonitorActivity;

import app.dish.CallbackDispatcher;
import app.listeners.DialogClickHandler;
import app.ui.ChoiceClickListener;

public final class DeskOrderDialog implements View.OnClickListener {
    public final int kind;
    public final TairyoMonitorActivity activity;

    public DeskOrderDialog(TairyoMonitorActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        TairyoMonitorActivity tairyoMonitorActivity = this.activity;
        switch (this.kind) {
            case 0:
                CallbackDispatcher deskSelectCallback = new CallbackDispatcher(24, this);
                DeskSelectDialog deskSelectDialog = new DeskSelectDialog();
                deskSelectDialog.listener = deskSelectCallback;
                deskSelectDialog.title = "请选择房台";
                deskSelectDialog.show(tairyoMonitorActivity.getSupportFragmentManager(), "dialog_fragment");
                return;
            case 1:
                // The items are read from the activity's deskNames list at click time, so the
                // dialog shows whatever names are loaded then. Both buttons use
                // DeskFilterClickListener, with kind 1 for a choice and kind 0 for cancel.
                new AlertDialog.Builder(tairyoMonitorActivity).setTitle("请选择台号").setItems((CharSequence[]) tairyoMonitorActivity.deskNames.toArray(new String[0]), new DeskFilterClickListener(this, 1)).setNegativeButton("取消", new DeskFilterClickListener(this, 0)).show();
                return;
            case 2:
                String[] states = {"配菜中", "待出品", "待传菜", "已完成"};
                new AlertDialog.Builder(tairyoMonitorActivity).setTitle("请选择状态").setItems(states, new ChoiceClickListener(10, this, states)).setNegativeButton("取消", new DialogClickHandler(21, this)).show();
                return;
            default:
                Intent intent = new Intent();
                int i = TairyoMonitorActivity.requestCode;
                tairyoMonitorActivity.setResult(1001, intent);
                tairyoMonitorActivity.finish();
                return;
        }
    }
}
