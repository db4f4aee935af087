/*
 * Receives the number typed into a DishEditDialog's number pad and stores it on that dialog, as
 * the quantity for kind 0 and as the unit price otherwise, then refreshes the dialog.
 */
package app.desk;

import app.listeners.NumberConfirmListener;
import app.menu.loader.MenuDataLoader;

public final class PriceInputCallback implements NumberConfirmListener {
    public final int kind;
    public final DishEditDialog owner;

    public PriceInputCallback(DishEditDialog dialog, int kind) {
        this.kind = kind;
        this.owner = dialog;
    }

    @Override
    public final void onConfirm(String value, String checkStatus) {
        switch (this.kind) {
            case 0:
                float quantity = MenuDataLoader.toFloat(value);
                // Only values above zero are applied; a value of zero, a negative value, or text
                // that toFloat turns into zero or less leaves the dialog untouched and skips the
                // refresh.
                if (quantity > 0.0f) {
                    DishEditDialog quantityForm = this.owner;
                    quantityForm.quantity = quantity;
                    quantityForm.refresh();
                    return;
                }
                return;
            default:
                float price = MenuDataLoader.toFloat(value);
                if (price > 0.0f) {
                    DishEditDialog priceForm = this.owner;
                    priceForm.price = price;
                    priceForm.refresh();
                    return;
                }
                return;
        }
    }
}
