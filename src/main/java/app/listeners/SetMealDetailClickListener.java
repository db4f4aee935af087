/*
 * Starts a new set meal order. It opens the second-step dialog for the food and dish with the
 * SetMealDialog's groups and modify flag, and sets the count to 1. Its confirm button goes to
 * DishConfirmListener in mode 0.
 */
package app.listeners;

import com.jaltavio.emenulib.SetMealDialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import app.dialog.OperationCallback;

import com.jaltavio.emenulib.R;
import com.jaltavio.emenulib.vo.DeskDishInfo;
import com.jaltavio.emenulib.vo.FoodInfo;
import com.jaltavio.emenulib.vo.SetMealInfo;

import java.util.List;

/**
 * 套餐选择事件
 */
public final class SetMealDetailClickListener implements View.OnClickListener
{
    public final DeskDishInfo dish;
    public final OperationCallback callback;
    public final SetMealDialog choices;
    public final Context context;
    public final FoodInfo food;

    /**
     * Its desk receives the order when DishConfirmListener mode 0 confirms.
     */
    public final ImageLoader owner;

    public SetMealDetailClickListener (ImageLoader owner, Context context, FoodInfo food, DeskDishInfo dish, SetMealDialog choices, OperationCallback callback)
    {
        this.owner = owner;

        this.context = context;
        this.food = food;
        this.dish = dish;
        this.choices = choices;
        this.callback = callback;

        return;
    }

    @Override
    public final void onClick (View view)
    {
        List<SetMealInfo> setMealInfos = choices.mealItems;
        boolean modifySet = choices.modifyMode;
        DeskDishInfo mainDish = dish;

        SetMealNextDialog fixedDialog = new SetMealNextDialog(context, food, mainDish, setMealInfos, modifySet);
        fixedDialog.setContentView (R.layout.taocan_next_dialog);
        fixedDialog.show ();

        TextView numberView = fixedDialog.numberView;
        // New orders start at one. DishConfirmListener mode 0 scales component counts by the main
        // dish's own count, not by this text.
        String text = String.valueOf (1);
        numberView.setText (text);
        View.OnClickListener wrapListener = new DishConfirmListener (this, fixedDialog, 0);
        ((fixedDialog.confirmButton)).setOnClickListener (wrapListener);

        return;
    }
}
