/*
 * Handles a dialog button press that adds a dish. A package dish opens the package dialog, a food
 * that needs details opens the detail dialog with the stored price, and any other dish has its
 * count raised by one and is passed to the callback's addDish.
 */
package app.listeners;

import android.content.Context;
import android.content.DialogInterface;

import app.dialog.DishCallback;

import com.jaltavio.emenulib.vo.DeskDishInfo;
import com.jaltavio.emenulib.vo.FoodInfo;

public final class AddDishClickListener implements DialogInterface.OnClickListener {

    public final DeskDishInfo dish;
    public final FoodInfo food;
    public final DishCallback listener;
    public final ImageLoader dishPicker;
    public final Context context;
    public final float price;

    public AddDishClickListener(ImageLoader dishPicker, DeskDishInfo dish, Context context, FoodInfo food, DishCallback listener, float price) {
        this.dishPicker = dishPicker;
        this.dish = dish;
        this.context = context;
        this.food = food;
        this.listener = listener;
        this.price = price;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {

        // The package check comes first, so a package dish never reaches the detail check.
        if (this.dish.ismIsPackage()) {
            this.dishPicker.showPackageDialog(this.context, this.food, this.listener);
        } else {
            if (this.food.isNeedDetail()) {
                this.dishPicker.showDetailDialog(this.context, this.food, this.price, this.listener);
            } else {
                var current = this.dish;
                // The held DeskDishInfo is changed in place, so a count of 1 becomes 2 on the
                // object the callback receives. With a null listener the count still rises.
                current.setmCount(current.getmCount() + 1.0f);
                if (this.listener != null) {
                    this.listener.addDish(current);
                }
            }
        }
    }
}
