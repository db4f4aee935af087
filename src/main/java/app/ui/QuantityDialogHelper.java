package app.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.text.InputType;
import android.widget.EditText;

import app.dialog.UiMessageHandler;
import app.dish.HandlerHolder;
import app.menu.loader.BackgroundTask;
import app.menu.loader.DataStore;
import app.server.ServerClient;
import app.util.Formats;

import com.jaltavio.emenulib.main.ServerMsgException;
import com.jaltavio.emenulib.vo.CookMethodInfo;
import com.jaltavio.emenulib.vo.DeskDetailInfo;

/**
 * Asks for the quantity of a dish line to give or to return. Kind 0 (listener is the
 * ConfirmClickListener of the gift reason) runs BackgroundTask 3; kind 1 (listener is the
 * ordered-dish adapter's UiMessageHandler) cancels the quantity on the server, reads the desk again
 * keeping its unsent lines, and reports to that handler: message 1 redraws the list, message 0
 * shows the error and restores the count.
 */
public final class QuantityDialogHelper {
    public final int kind;
    public final Object listener;
    // Set by ChoiceClickListener 8 from the dialog's text.
    public float count;
    // The quantity the running job works with.
    public float quantity;

    public QuantityDialogHelper(int kind, Object listener) {
        this.kind = kind;
        this.listener = listener;
    }

    public void showQuantityDialog(String title, float initial, Context context) {
        EditText edit = new EditText(context);
        edit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        edit.setText(Formats.number(initial));
        edit.setSelectAllOnFocus(true);
        new AlertDialog.Builder(context).setTitle(title).setView(edit)
                .setPositiveButton("确定", new ChoiceClickListener(8, this, edit))
                .setNegativeButton("取消", null).show();
    }

    public void onAction() {
        quantity = count;
        if (quantity <= 0) {
            return;
        }
        switch (kind) {
            case 0:
                new BackgroundTask(3, this).start();
                return;
            default: {
                UiMessageHandler handler = (UiMessageHandler) listener;
                HandlerHolder holder = (HandlerHolder) handler.target;
                holder.oldCount = holder.dish.getmCount();
                new Thread(() -> {
                    try {
                        CookMethodInfo desk = DataStore.getInstance().getNowDesk();
                        DeskDetailInfo detail = desk.detail;
                        ServerClient.getInstance().cancelDish(detail, holder.dish.getmId(), holder.dish.getmReasonID(), String.valueOf(quantity));
                        holder.context.refreshDeskDetail(desk);
                        handler.sendEmptyMessage(1);
                    } catch (ServerMsgException e) {
                        holder.error = e;
                        handler.sendEmptyMessage(0);
                    }
                }).start();
            }
        }
    }
}
