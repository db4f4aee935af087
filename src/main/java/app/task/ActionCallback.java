package app.task;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import app.menu.loader.DataStore;

import com.jaltavio.emenupad.LoginDialog;

/**
 * A waiter's action on the order screen: execute runs perform at once when a waiter is logged in,
 * and otherwise after the login dialog is confirmed.
 */
public abstract class ActionCallback {

    public void execute(Activity activity) {
        if (DataStore.getInstance().loaded) {
            perform();
            return;
        }
        LoginDialog dialog = new LoginDialog();
        dialog.callback = (user, unused) -> perform();
        dialog.cancelable = false;
        dialog.showDialog((FragmentActivity) activity);
    }

    public abstract void perform();
}
