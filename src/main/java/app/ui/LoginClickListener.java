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

    public LoginClickListener(LoginDialog dialog, int mode) {
        this.mode =mode;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0:

                LoginDialog loginDialog = dialog;
                InputMethodManager inputManager = (InputMethodManager) loginDialog.hostActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (inputManager != null) {
                    inputManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                }
                DataStore.getInstance().updating = false;

                if ((loginDialog.skipPassword) && loginDialog.userField.getText().toString().equals("") && loginDialog.passwordField.getText().toString().equals(loginDialog.prefs.getString("skip_password", null))) {
                    DataStore.getInstance().updating = true;
                    loginDialog.dismiss();
                    if (loginDialog.callback != null) {
                        loginDialog.callback.onConfirm("", "");
                    }
                } else if (loginDialog.userField.getText().toString().equals("") && !loginDialog.allowEmpty) {
                    loginDialog.userField.requestFocus();
                } else {
                    FbsmartClient smartClient = new FbsmartClient((Activity) loginDialog.hostActivity);
                    DelayedTask loginCallback = new DelayedTask(3, this);
                    smartClient.login(loginDialog.userField.getText().toString(), loginDialog.passwordField.getText().toString(), loginCallback);
                }
                break;

            default:

                LoginDialog shownDialog = dialog;
                InputMethodManager inputMethods = (InputMethodManager) shownDialog.hostActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (inputMethods != null) {
                    inputMethods.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                }
                shownDialog.dismiss();
                break;
        }
    }

}
