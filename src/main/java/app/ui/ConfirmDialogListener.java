/*
 * Handles the confirm button of a dialog in one of two ways chosen by mode: mode 0 clears the
 * app's orders and empties its consume id, and any other mode asks FbsmartClient to refresh the
 * current desk from DataStore.
 */
package app.ui;

import android.app.Activity;
import android.content.ContextWrapper;
import android.content.DialogInterface;

import com.jaltavio.emenupad.DishesApp;

import app.dialog.FbsmartClient;
import app.menu.loader.DataStore;

public final class ConfirmDialogListener implements DialogInterface.OnClickListener {

    public final int mode;

    public final ContextWrapper wrapper;

    /**
     * wrapper is cast in onClick, so it must be a DishesApp for mode 0 and an Activity for any
     * other mode.
     */
    public ConfirmDialogListener(ContextWrapper wrapper, int mode) {
        this.mode = mode;
        this.wrapper = wrapper;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (mode) {
            case 0:
                dialog.dismiss();
                ((DishesApp) wrapper).clearOrders();
                ((DishesApp) wrapper).consumeId = "";
                break;
            default:
                dialog.dismiss();
                FbsmartClient client = new FbsmartClient((Activity) wrapper);
                client.refreshDesk(DataStore.getInstance().getNowDesk(), 5, null);
                break;
        }
    }
}
