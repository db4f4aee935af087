package app.ui;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import app.dialog.FbsmartClient;
import app.menu.loader.DataStore;

import com.jaltavio.emenupad.LoginDialog;

public final class LoginClickListener implements View.OnClickListener {

    public final int mode;
    public final LoginDialog dialog;

    public LoginClickListener(LoginDialog ld, int mode) {
        this.mode =mode;
        this.dialog = ld;
    }

    @Override
    public final void onClick(View viewClick) {
        switch (mode) {
            case 0:

                LoginDialog v = dialog;
                InputMethodManager imsum = (InputMethodManager) v.hostActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imsum != null) {
                    imsum.toggleSoftInput(1, 0);
                }
                DataStore.getInstance().updating = false;

                if ((v.skipPassword) && v.userField.getText().toString().equals("") && v.passwordField.getText().toString().equals(v.prefs.getString("skip_password", null))) {
                    DataStore.getInstance().updating = true;
                    v.dismiss();
                    if (v.callback != null) {
                        v.callback.onConfirm("", "");
                    }
                } else if (v.userField.getText().toString().equals("") && !v.allowEmpty) {
                    v.userField.requestFocus();
                } else {
                    FbsmartClient smartClient = new FbsmartClient((Activity) v.hostActivity);
                    DelayedTask task2 = new DelayedTask(3, this);
                    smartClient.login(v.userField.getText().toString(), v.passwordField.getText().toString(), task2);
                }
                break;

            default:

                LoginDialog ld = dialog;
                InputMethodManager imsum1 = (InputMethodManager) ld.hostActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imsum1 != null) {
                    imsum1.toggleSoftInput(1, 0);
                }
                ld.dismiss();
                break;
        }
    }

}
