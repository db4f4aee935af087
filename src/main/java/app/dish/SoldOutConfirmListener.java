package app.dish;

import android.content.DialogInterface;

import app.dialog.DishServiceClient;
import app.dialog.ResponseCallback;
import app.menu.loader.DataStore;
import app.ui.DispatchCallback;

import com.jaltavio.emenulib.vo.DeskDishInfo;
import com.jaltavio.emenulib.vo.FoodInfo;

/**
 * Positive-button handler of the sell-out/restore confirm dialog. It sends the request for the
 * chosen unit against the current desk, passing along the action word shown in the dialog.
 */
public final class SoldOutConfirmListener implements DialogInterface.OnClickListener {
    public final DishGridAdapter adapter;
    public final FoodInfo food;
    public final String unit;
    public final String actionLabel;
    public final ResponseCallback callback;

    public SoldOutConfirmListener(DishGridAdapter adapter, FoodInfo food, String unit, String actionLabel, ResponseCallback callback) {
        this.adapter = adapter;
        this.food = food;
        this.unit = unit;
        this.actionLabel = actionLabel;
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // A fresh desk dish built from the food, with its unit replaced by the one picked.
        DeskDishInfo deskDish = new DeskDishInfo(this.food);
        deskDish.setmUnit(this.unit);
        new DishServiceClient(this.adapter.activity).sendHasten(
                DataStore.getInstance().getNowDesk(),
                deskDish,
                "2",
                this.actionLabel,
                new DispatchCallback(25, this));
    }
}
