/*
 * Opens the set meal second-step dialog to change an existing order. The dialog gets the food, the
 * ordered dish, the SetMealDialog's groups and its modify flag, and shows the dish's current
 * count. Its confirm button then runs DishConfirmListener in edit mode.
 */
package app.listeners;

import com.jaltavio.emenulib.SetMealDialog;

import android.content.Context;
import android.view.View;

import com.jaltavio.emenulib.R;
import com.jaltavio.emenulib.vo.DeskDishInfo;
import com.jaltavio.emenulib.vo.FoodInfo;
import com.jaltavio.emenulib.vo.SetMealInfo;

import app.dialog.OperationCallback;

import java.util.List;

/**
 * 菜品注文変更イベントへの処理。
 */
public final class DishEditClickListener implements View.OnClickListener
{
    public final Context context;
    public final FoodInfo food;
    public final DeskDishInfo dish;
    public final SetMealDialog host;
    /**
     * Index of the dish in the current desk's order list. DishConfirmListener expects the dish's
     * set meal components to sit right after it.
     */
    public final int position;

    public final OperationCallback callback;

    public DishEditClickListener(Context context , FoodInfo foldFood, DeskDishInfo deskDishInfo, SetMealDialog host, int deskDishInfoB, OperationCallback operationCallback)
    {
        this.context = context;
        this.food = foldFood;
        this.dish = deskDishInfo;
        this.host = host;
        this.position = deskDishInfoB;

        this.callback = operationCallback;

        return;
    }

    @Override
    public final void onClick(View view)
    {
        List<SetMealInfo> setMealInfos = host.mealItems;
        boolean modifySet = host.modifyMode;
        FoodInfo food = this.food;
        DeskDishInfo mainDish = this.dish;
        Context context = this.context;

        SetMealNextDialog  fixedDialog = new SetMealNextDialog (context, food, mainDish, setMealInfos, modifySet);
        fixedDialog.setContentView (R.layout.taocan_next_dialog);
        fixedDialog.show ();

        String countText = String.valueOf (this.dish.getmCount ());
        fixedDialog.numberView.setText (countText);
        // Mode 1 makes DishConfirmListener read this listener's position, dish and count text to
        // replace the components.
        View.OnClickListener wrapListener = new DishConfirmListener (this, fixedDialog, 1);
        fixedDialog.confirmButton.setOnClickListener (wrapListener);

        return;
    }
}
