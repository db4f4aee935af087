package app.ui;

import android.app.AlertDialog;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import app.dialog.OperationCallback;
import app.listeners.ConfirmClickListener;
import app.menu.loader.DataStore;
import app.order.DeskCallback;
import app.order.PageManager;

import com.jaltavio.emenulib.vo.CookMethodInfo;
import com.jaltavio.emenupad.LoginDialog;

/**
 * A job that needs the waiter. From the cover (owner PageManager, arg the form id) it opens the
 * waiter's form, asking for the login first when nobody is logged in. From the order screen
 * (owner OrderedDishesButtonListener, arg the desk) it asks to clear the desk and sends cleardesk;
 * the reply comes back here.
 */
public final class OrderTask implements OperationCallback {
    public final Object owner;
    public final Object arg;
    public FragmentActivity activity;

    public OrderTask(Object owner, Object arg) {
        this.owner = owner;
        this.arg = arg;
    }

    public final void execute(FragmentActivity activity) {
        this.activity = activity;
        if (this.owner instanceof PageManager) {
            PageManager pageManager = (PageManager) this.owner;
            if (DataStore.getInstance().loaded) {
                pageManager.switchForm((String) this.arg);
            } else {
                LoginDialog loginDialog = new LoginDialog();
                loginDialog.callback = new DeskCallback(pageManager, (String) this.arg);
                loginDialog.cancelable = false;
                loginDialog.showDialog(activity);
            }
            return;
        }
        CookMethodInfo desk = (CookMethodInfo) this.arg;
        new AlertDialog.Builder(activity).setTitle("清台")
                .setMessage("确定要清台吗？")
                .setPositiveButton("确定", new ConfirmClickListener(activity, desk, this))
                .setNegativeButton("取消", null).show();
    }

    // The desk is cleared on the server: its local order goes too, and the order screen closes.
    @Override
    public void onSuccess(Object result) {
        ((CookMethodInfo) this.arg).detail.clearDeskOrders();
        Toast.makeText(this.activity, "清台成功", Toast.LENGTH_SHORT).show();
        this.activity.finish();
    }

    @Override
    public void onFailure(String message) {
        Toast.makeText(this.activity, message, Toast.LENGTH_LONG).show();
    }
}
