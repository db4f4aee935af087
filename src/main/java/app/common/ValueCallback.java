package app.common;

import app.listeners.NumberConfirmListener;
import app.listeners.PriceEditClickListener;

import com.jaltavio.emenulib.SetMealDialog;

/**
 * Hears a value typed in a number dialog; kind picks what it is for. Kind 23: the unit price of
 * the set meal in the set-meal dialog (PriceEditClickListener), empty meaning 0; the dialog's
 * title is rebuilt from the dish and the price marked as changed.
 */
public final class ValueCallback implements NumberConfirmListener {
    public final int kind;
    public final Object owner;

    public ValueCallback(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void onConfirm(String value, String unused) {
        SetMealDialog host = ((PriceEditClickListener) owner).host;
        String price = value.equals("") ? "0.0" : value;
        host.deskDish.setmPrice(Float.valueOf(price));
        host.nameView.setText(host.deskDish.getmDishInfoName() + "(" + host.deskDish.getmPrice() + "/" + host.deskDish.getmUnit() + ")");
        host.priceChanged = true;
    }
}
