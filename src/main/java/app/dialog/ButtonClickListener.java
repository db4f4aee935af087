package app.dialog;

import android.content.DialogInterface;

/**
 * The buttons of ProgressAlert's notice dialogs (UiMessageHandler kind 0): 0 OK on a notice
 * (closes the progress dialog), 1 cancel, 2 retry (sends the request again).
 */
public final class ButtonClickListener implements DialogInterface.OnClickListener {

    public final UiMessageHandler handler;

    public final int action;

    public ButtonClickListener(UiMessageHandler handler, int action) {
        this.handler = handler;
        this.action = action;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ProgressAlert alert = (ProgressAlert) handler.target;
        switch (action) {
            case 0:
                alert.progressDialog.dismiss();
                alert.done = true;
                break;
            case 1:
                alert.done = true;
                break;
            default:
                handler.sendEmptyMessage(1);
                alert.pending = true;
                alert.hasResponse = true;
                break;
        }
    }
}
