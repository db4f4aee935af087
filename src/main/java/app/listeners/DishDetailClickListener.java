/*
 * Routes taps on a dish detail dialog's controls by the id given at construction. Id 0 closes the
 * dialog. Ids 1 and 2 open number dialogs for the extra amount and the unit price. Ids 3 and 4
 * step the count down and up, and id 5 opens a number dialog for the count. Any other id clicks
 * the dialog's confirm button. Each count change is written to the count view and to the dish, and
 * then the price is recomputed.
 */
package app.listeners;

import android.view.View;

import app.dialog.DialogListener;
import app.menu.loader.DataStore;
import app.menu.loader.MenuDataLoader;

import com.jaltavio.emenulib.DishDetailDialog;

public final class DishDetailClickListener implements View.OnClickListener {
    public final int id;
    public final DishDetailDialog detailDialog;

    public DishDetailClickListener(DishDetailDialog dialog, int id) {
        this.id = id;
        this.detailDialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        DishDetailDialog dialog = detailDialog;
        switch (id) {
            case 0: {
                DialogListener listener = dialog.listener;
                if (listener != null) {
                    listener.onDismiss("");
                }
                dialog.dismiss();
                return;
            }
            case 1:
                // Prefilled with the current extra amount; DishInputCallback type 0 stores the
                // confirmed value.
                new NumberInputDialog(dialog.context, "\u52a0\u4ef7\u91d1\u989d",
                        String.valueOf(dialog.dishInfo.getmAddAmt()), new DishInputCallback(dialog, 0)).show();
                return;
            case 2:
                // Type 1 stores the confirmed text as the unit price.
                new NumberInputDialog(dialog.context, "\u8bf7\u8f93\u5165\u5355\u4ef7",
                        String.valueOf(dialog.dishInfo.getmPrice()), new DishInputCallback(dialog, 1)).show();
                return;
            case 3: {
                float count = MenuDataLoader.toFloat(dialog.countView.getText().toString());
                float minQty = dialog.dishInfo.getFoodInfo().getMinQty();
                // Steps down by one but never below the minimum. With minQty 0.5, count 2 becomes
                // 1 and count 1.2 becomes 0.5. A count at or under 0.5 stays as it is.
                if (count - minQty > 1.0F) {
                    count -= 1.0F;
                } else if (count > minQty) {
                    count = minQty;
                }
                dialog.countView.setText(String.valueOf(count));
                dialog.dishInfo.setmCount(count);
                dialog.updatePrice();
                return;
            }
            case 4: {
                float count = MenuDataLoader.toFloat(dialog.countView.getText().toString());
                // Per-guest quantity limits are read from the Japanese and English name fields
                int unconfirmedLimit = MenuDataLoader.toInt(dialog.dishInfo.getFoodInfo().getNameJp());
                // Adds one only while the amount already counted plus this count stays under
                // guests times the limit, first for unconfirmed items and then for the desk total.
                // A limit of 0 or less turns that check off. With 3 guests and a limit of 2, an
                // unconfirmed sum of 4 and a count of 2 reach 6, so the tap does nothing.
                if (unconfirmedLimit <= 0
                        || !(DataStore.getInstance().getNowDesk().detail.getUncomfirmDishSum(dialog.dishInfo) + count
                        >= DataStore.getInstance().getNowDesk().detail.getmClientNum() * unconfirmedLimit)) {
                    int totalLimit = MenuDataLoader.toInt(dialog.dishInfo.getFoodInfo().getNameEn());
                    if (totalLimit <= 0
                            || !(DataStore.getInstance().getNowDesk().detail.getmDishQtySum(dialog.dishInfo.getFoodInfo()) + count
                            >= DataStore.getInstance().getNowDesk().detail.getmClientNum() * totalLimit)) {
                        float newCount = count + 1.0F;
                        dialog.countView.setText(String.valueOf(newCount));
                        dialog.dishInfo.setmCount(newCount);
                        dialog.updatePrice();
                    }
                }
                return;
            }
            case 5:
                // Prefilled with the count as displayed; callback type 2 raises the entry to the
                // dish minimum when one is set.
                new NumberInputDialog(dialog.context, dialog.countView.getText().toString(),
                        new DishInputCallback(dialog, 2)).show();
                return;
            default:
                dialog.confirmButton.performClick();
                return;
        }
    }
}
