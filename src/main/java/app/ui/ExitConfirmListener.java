/*
 * Dismisses a confirmation dialog and, only when built with clearOrder set, clears the stored
 * orders through DishesApp's static clearOrders.
 */
package app.ui;

import android.content.DialogInterface;

import com.jaltavio.emenupad.DishesApp;

public final class ExitConfirmListener implements DialogInterface.OnClickListener {

    public final boolean clearOrder;
    public final DishesApp app;

    public ExitConfirmListener(DishesApp app, boolean clearOrder) {
        this.app = app;
        this.clearOrder = clearOrder;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // When clearOrder is false, the dialog closes and the orders stay as they are.
        if (this.clearOrder) {
            DishesApp dishesApp = this.app;
            dishesApp.getClass();
            DishesApp.clearOrders();
        }
    }
}
