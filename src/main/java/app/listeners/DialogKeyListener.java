/*
 * Intercepts the back key on a dish detail dialog, telling the dialog's listener (when one is set)
 * that it is closing with an empty string, and then closing the dialog.
 */
package app.listeners;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.jaltavio.emenulib.DishDetailDialog;

public final class DialogKeyListener implements DialogInterface.OnKeyListener {
    public final DishDetailDialog detailDialog;

    public DialogKeyListener(DishDetailDialog dialog) {
        this.detailDialog = dialog;
    }

    @Override
    public final boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
        DishDetailDialog dialog = detailDialog;
        // Key code 4 is back; action 1 is release and action 0 is press. Only the press closes the
        // dialog, and both return true so the default back handling does not also run.
        if (keyEvent.getAction() == 1 && keyCode == 4) {
            if (dialog.listener != null) {
                dialog.listener.onDismiss("");
            }
            return true;
        } else if (keyEvent.getAction() == 0 && keyCode == 4) {
            if (dialog.listener != null) {
                dialog.listener.onDismiss("");
            }
            dialog.dismiss();
            return true;
        }
        return false;
    }
}
