package app.dialog;

import android.content.DialogInterface;

/**
 * Back on ProgressAlert's notice dialogs: 0 on a notice acts as its OK, 1 as cancel.
 */
public final class CancelListener implements DialogInterface.OnCancelListener {

    public final UiMessageHandler handler;

    public final int action;

    public CancelListener(UiMessageHandler handler, int action) {
        this.handler = handler;
        this.action = action;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        new ButtonClickListener(handler, action).onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
    }
}
