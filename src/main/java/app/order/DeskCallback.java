package app.order;

import android.widget.Toast;

import app.dialog.ResultCallback;
import app.listeners.NumberConfirmListener;

/**
 * Opens a cover form once its gate is passed: the waiter's login (Open(Form) with p2 Desk) or
 * the desk's detail from the server (Open(Form) with p2 CheckDesk).
 */
public final class DeskCallback implements NumberConfirmListener, ResultCallback {
    public final PageManager pm;
    public final String formId;

    public DeskCallback(PageManager pm, String formId) {
        this.pm = pm;
        this.formId = formId;
    }

    @Override
    public void onConfirm(String userId, String password) {
        this.pm.switchForm(this.formId);
    }

    @Override
    public void onResult(Object result) {
        this.pm.switchForm(this.formId);
    }

    @Override
    public void onFailure(String message) {
        Toast.makeText(this.pm.activity, message, Toast.LENGTH_LONG).show();
    }
}
