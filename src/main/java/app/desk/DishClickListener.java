/*
 * Handles button clicks inside a DishEditDialog, with kind choosing the action: stepping the
 * quantity up or down, applying one of four options, confirming the dish, or cancelling. Confirm
 * first folds the selected cook methods and flavors into the order dish, then passes the dish and
 * quantity to ImageLoader's addDish. In the SUSHI edition, both confirm and cancel first clear the
 * unconfirmed dishes of the current desk.
 */
package app.desk;

import android.view.View;

import com.jaltavio.emenulib.vo.DeskDishInfo;
import com.jaltavio.emenulib.vo.FlavorInfo;
import com.jaltavio.emenulib.vo.FoodInfo;

import app.menu.loader.DataStore;
import app.dish.CallbackDispatcher;
import app.listeners.AppConfig;
import app.listeners.ImageLoader;

import java.util.Iterator;

public final class DishClickListener implements View.OnClickListener {
    public final int kind;
    public final DishEditDialog owner;

    public DishClickListener(DishEditDialog dialog, int kind) {
        this.kind = kind;
        this.owner = dialog;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                DishEditDialog plusForm = this.owner;
                float quantity = plusForm.quantity;
                // The cap is checked before adding, so 98.5 becomes 99.5 while 99 or more stays
                // unchanged.
                if (quantity < 99.0f) {
                    plusForm.quantity = quantity + 1.0f;
                }
                plusForm.refresh();
                return;
            case 1:
                DishEditDialog minusForm = this.owner;
                float count = minusForm.quantity;
                // Anything at or below 1 drops straight to 0 rather than going negative: 2.5
                // becomes 1.5, 1.5 becomes 0.5, and 1 or 0.5 becomes 0.
                if (count > 1.0f) {
                    minusForm.quantity = count - 1.0f;
                } else {
                    minusForm.quantity = 0.0f;
                }
                minusForm.refresh();
                return;
            case 2:
                DishEditDialog.applyOption(this.owner, 1);
                return;
            case 3:
                DishEditDialog.applyOption(this.owner, 2);
                return;
            case 4:
                DishEditDialog.applyOption(this.owner, 3);
                return;
            case 5:
                DishEditDialog.applyOption(this.owner, 4);
                return;
            case 6:
                StringBuilder sb = new StringBuilder();
                DishEditDialog confirmForm = this.owner;
                DeskDishInfo deskDishInfo = confirmForm.orderDish;
                // The surcharge is reset first so repeated confirms don't accumulate; then only
                // selected cook methods with a positive price add to it, so selected prices 2, 0
                // and 3 give 5.
                deskDishInfo.setZfPrice(0.0f);
                for (int i = 0; i < deskDishInfo.getmCookInfos().size(); i++) {
                    FoodInfo.CookInfo cookInfo = (FoodInfo.CookInfo) deskDishInfo.getmCookInfos().get(i);
                    if (cookInfo.isSelected()) {
                        sb.append(cookInfo.getmID());
                        sb.append(",");
                        if (cookInfo.getPrice() > 0.0f) {
                            float zfPrice = deskDishInfo.getZfPrice();
                            deskDishInfo.setZfPrice(cookInfo.getPrice() + zfPrice);
                        }
                    }
                }
                Iterator it = confirmForm.flavors.iterator();
                while (it.hasNext()) {
                    FlavorInfo flavorInfo = (FlavorInfo) it.next();
                    if (flavorInfo.isSelected()) {
                        sb.append(flavorInfo.getId());
                        sb.append(",");
                    }
                }
                // The id string lists the selected cook method ids and then the selected flavor
                // ids, each followed by a comma, such as "4,9,12,"; with nothing selected it is
                // empty.
                deskDishInfo.setmFlavorIds(sb.toString());
                if (AppConfig.edition.contains("SUSHI")) {
                    DataStore.getInstance().getNowDesk().detail.clearUnconfirmedDishs(false);
                }
                ImageLoader.getInstance().addDish(confirmForm.context, confirmForm.dish, confirmForm.quantity, false, new CallbackDispatcher(10, this));
                return;
            default:
                if (AppConfig.edition.contains("SUSHI")) {
                    DataStore.getInstance().getNowDesk().detail.clearUnconfirmedDishs(false);
                }
                this.owner.cancel();
                return;
        }
    }
}
