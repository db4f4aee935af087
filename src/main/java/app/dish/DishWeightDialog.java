package app.dish;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import app.listeners.ImageLoader;
import app.ui.DelayedTask;
import app.ui.OrderClickHandler;
import app.util.Formats;

import com.jaltavio.emenulib.vo.DeskDishInfo;
import com.jaltavio.emenupad.R;

/**
 * A weighed dish: shows the line's name and its approximate amount. Weigh opens the number pad
 * (OrderClickHandler 4), whose number DelayedTask 28 keeps as weight; confirm adds the dish at
 * that weight to the current desk and sends the order (DelayedTask 27).
 */
public class DishWeightDialog extends Dialog {

    /** The views of the dialog's layout. */
    public static class Binding {
        public TextView nameText;
        public TextView amountText;
    }

    public final Context context;
    public final DeskDishInfo dish;
    public final Binding binding = new Binding();
    public String weight = "";
    public ProgressDialog progressDialog;

    public DishWeightDialog(Context context, DeskDishInfo dish) {
        super(context);
        this.context = context;
        this.dish = dish;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dish_weight_dialog);
        binding.nameText = (TextView) findViewById(R.id.weight_dish_name);
        binding.amountText = (TextView) findViewById(R.id.weight_amount);
        binding.nameText.setText(dish.getmDishInfoName());
        binding.amountText.setText("约" + Formats.number(dish.getmCount()) + dish.getmUnit());
        findViewById(R.id.weight_weigh).setOnClickListener(new OrderClickHandler(4, this, dish));
        findViewById(R.id.weight_confirm).setOnClickListener(v -> {
            dismiss();
            ImageLoader.getInstance().addDish(context, dish.getFoodInfo(), Float.parseFloat(weight.equals("") ? "1" : weight),
                    false, new DelayedTask(27, this));
        });
        findViewById(R.id.weight_cancel).setOnClickListener(v -> dismiss());
    }
}
