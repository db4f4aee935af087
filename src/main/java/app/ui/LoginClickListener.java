/*
 * Handles the login dialog's buttons: mode 0 checks and submits the entered credentials, and any
 * other mode toggles the soft keyboard and closes the dialog. Submission takes one of three paths.
 * It may accept the stored skip password locally, refocus an empty user field, or pass the
 * credentials to FbsmartClient with a DelayedTask as the callback.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import app.dialog.FbsmartClient;
import app.menu.loader.DataStore;

import com.jaltavio.emenupad.LoginDialog;

public final class LoginClickListener implements View.OnClickListener {

    /**
     * 0 is the confirm action, and every other value behaves as close.
     */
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

                InputMethodManager inputManager = (InputMethodManager) dialog.hostActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (inputManager != null) {
                    inputManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                }
                // The shared updating flag is cleared on every confirm and set again only by the
                // skip-password path.
                DataStore.getInstance().updating = false;

                // The skip path needs three things: skipPassword turned on, an empty user name,
                // and a password equal to the stored skip_password preference. If that preference
                // is absent, getString returns null and equals fails, so the skip path is not
                // taken.
                if ((dialog.skipPassword) && dialog.userField.getText().toString().equals("") && dialog.passwordField.getText().toString().equals(dialog.prefs.getString("skip_password", null))) {
                    DataStore.getInstance().updating = true;
                    dialog.dismiss();
                    if (dialog.callback != null) {
                        dialog.callback.onConfirm("", "");
                    }
                } else if (dialog.userField.getText().toString().equals("") && !dialog.allowEmpty) {
                    dialog.userField.requestFocus();
                } else {
                    FbsmartClient smartClient = new FbsmartClient((Activity) dialog.hostActivity);
                    DelayedTask loginCallback = new DelayedTask(3, this);
                    smartClient.login(dialog.userField.getText().toString(), dialog.passwordField.getText().toString(), loginCallback);
                }
                break;

            default:

                InputMethodManager inputMethods = (InputMethodManager) dialog.hostActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (inputMethods != null) {
                    inputMethods.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                }
                dialog.dismiss();
                break;
        }
    }

}
