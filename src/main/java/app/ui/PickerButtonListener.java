/*
 * Handles the Cancel (mode 0) and OK (any other mode) buttons of IdPickDialog; OK copies the
 * fields, resolves a pending code, enforces the RFID settings and hands the values to the dialog's
 * listener.
 */
package app.ui;

import android.view.View;

import app.dispatch.DispatchHandler;
import app.listeners.AppConfig;

public final class PickerButtonListener implements View.OnClickListener {

    public final int mode;

    public final IdPickDialog dialog;

    public PickerButtonListener(IdPickDialog dialog, int mode) {
        this.mode = mode;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        switch (mode) {
            case 0:
                this.dialog.dismiss();
                return;
            default:
                IdPickDialog idPickDialog = this.dialog;
                // The typed values are stored first; if a code is pending, fillFromHistory
                // overwrites them from the member cache and the click ends there, leaving the
                // dialog open so a second OK confirms the filled values.
                idPickDialog.storedFirst = idPickDialog.firstField.getText().toString();
                idPickDialog.storedSecond = idPickDialog.secondField.getText().toString();
                if (idPickDialog.fillFromHistory()) {
                    return;
                }
                // When customerRfid is on, an empty first value keeps the dialog open; staffRfid
                // does the same for the second value.
                if (AppConfig.customerRfid && idPickDialog.storedFirst.equals("")) {
                    return;
                }
                if (AppConfig.staffRfid && idPickDialog.storedSecond.equals("")) {
                    return;
                }
                idPickDialog.dismiss();
                DispatchHandler dispatchHandler = idPickDialog.resultListener;
                // With no listener, the dialog still closes but the values go nowhere.
                if (dispatchHandler == null) {
                    return;
                }
                dispatchHandler.onConfirm(idPickDialog.storedFirst, idPickDialog.storedSecond);
                return;
        }
    }
}
