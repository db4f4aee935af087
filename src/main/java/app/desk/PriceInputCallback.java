package app.desk;

import app.listeners.NumberConfirmListener;
import app.menu.loader.MenuDataLoader;

public final class PriceInputCallback implements NumberConfirmListener {
    public final int kind;
    public final DishEditDialog owner;

    public PriceInputCallback(DishEditDialog dishEditForm, int i) {
        this.kind = i;
        this.owner = dishEditForm;
    }

    @Override
    public final void onConfirm(String str, String str2) {
        switch (this.kind) {
            case 0:
                // Only values above zero are applied; otherwise the old quantity stays and the
                // form is not refreshed.
                float quantity = MenuDataLoader.toFloat(str);
                if (quantity > 0.0f) {
                    DishEditDialog dishEditForm = this.owner;
                    dishEditForm.quantity = quantity;
                    dishEditForm.refresh();
                    return;
                }
                return;
            default:
                // Only values above zero are applied; otherwise the old price stays and the form
                // is not refreshed.
                float price = MenuDataLoader.toFloat(str);
                if (price > 0.0f) {
                    DishEditDialog dishEditForm2 = this.owner;
                    dishEditForm2.price = price;
                    dishEditForm2.refresh();
                    return;
                }
                return;
        }
    }
}
