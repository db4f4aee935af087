/*
 * When the positive button of the sell-out or restore dialog is pressed, sends a request for the
 * dish in the chosen unit through FbsmartClient.sendHasten. The call passes the current desk, the
 * fixed argument "2", the action label and a DelayedTask tagged 25.
 */
package app.dish;

import android.content.DialogInterface;

import app.dialog.FbsmartClient;
import app.dialog.ResultCallback;
import app.menu.loader.DataStore;
import app.ui.DelayedTask;

import com.jaltavio.emenulib.vo.DeskDishInfo;
import com.jaltavio.emenulib.vo.FoodInfo;

public final class SoldOutConfirmListener implements DialogInterface.OnClickListener {
    public final DishGridAdapter adapter;
    public final FoodInfo food;
    public final String unit;
    public final String actionLabel;
    public final ResultCallback callback;

    public SoldOutConfirmListener(DishGridAdapter adapter, FoodInfo food, String unit, String actionLabel, ResultCallback callback) {
        this.adapter = adapter;
        this.food = food;
        this.unit = unit;
        this.actionLabel = actionLabel;
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        // A new DeskDishInfo is built on every click with its unit set to the chosen one, so the
        // request names that unit.
        DeskDishInfo deskDish = new DeskDishInfo(this.food);
        deskDish.setmUnit(this.unit);
        new FbsmartClient(this.adapter.activity).sendHasten(
                DataStore.getInstance().getNowDesk(),
                deskDish,
                "2",
                this.actionLabel,
                new DelayedTask(25, this));
    }
}
