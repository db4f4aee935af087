/*
 * Applies a number confirmed in an input dialog to a dish detail dialog. The type chosen at
 * construction picks the extra amount (0), the unit price (1) or the count (any other value), and
 * the dialog then recomputes its price.
 */
package app.listeners;

import app.menu.loader.MenuDataLoader;
import com.jaltavio.emenulib.DishDetailDialog;
import com.jaltavio.emenulib.vo.DeskDishInfo;

public final class DishInputCallback implements NumberConfirmListener {
    public final int type;
    public final DishDetailDialog activity;

    public DishInputCallback(DishDetailDialog dialog, final int n) {
        this.type = n;
        this.activity = dialog;
    }

    @Override
    public final void onConfirm(String value, String source) {
        DishDetailDialog dialog = this.activity;
        switch (type) {
            case 0: {
                // Empty input counts as zero; other text that is not a number makes
                // Float.parseFloat throw.
                String amount = value.isEmpty() ? "0.0" : value;
                dialog.dishInfo.setmAddAmt(Float.parseFloat(amount));
                dialog.addAmountBadge.setText(dialog.dishInfo.getmAddAmt() + "\u5143");
                // A zero amount, negative zero included, is stored as positive 0.0; any other
                // value is written back unchanged.
                if (dialog.dishInfo.getmAddAmt() != 0.0F) {
                    DeskDishInfo info = dialog.dishInfo;
                    info.setmAddAmt(info.getmAddAmt());
                } else {
                    dialog.dishInfo.setmAddAmt(0.0F);
                }
                dialog.updatePrice();
                break;
            }
            case 1: {
                String price = value.isEmpty() ? "0.0" : value;
                dialog.dishInfo.setmPrice(MenuDataLoader.toFloat(price));
                dialog.updatePrice();
                break;
            }
            default: {
                float count = MenuDataLoader.toFloat(value);
                float minQty = dialog.dishInfo.getFoodInfo().getMinQty();
                // Raises the count to the minimum when one is set: with minQty 2, an entry of 1
                // becomes 2. A minimum of 0 leaves any entry as typed.
                if (minQty > 0.0F && minQty > count) {
                    count = minQty;
                }
                dialog.countView.setText(String.valueOf(count));
                dialog.dishInfo.setmCount(count);
                dialog.updatePrice();
            }
        }
    }
}
