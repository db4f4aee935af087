package app.desk;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import app.menu.loader.DataStore;
import app.menu.loader.DishMenuData;
import app.util.Formats;

import com.jaltavio.emenulib.vo.DeskDishInfo;
import com.jaltavio.emenulib.vo.FlavorInfo;
import com.jaltavio.emenulib.vo.FoodInfo;
import com.jaltavio.emenupad.R;

import java.util.ArrayList;

/**
 * The dish edit form: quantity with + / - (or typed), up to four cook methods as toggle buttons,
 * flavours, unit price and, for a custom dish, its name. Buttons go to DishClickListener (0 +,
 * 1 -, 2-5 cook methods, 6 confirm, 7 cancel) and DialogClickListener (0 flavours, 1 price,
 * 2 quantity). Confirm adds the dish to the current desk with the form's line (orderDish).
 */
public class DishEditDialog extends Dialog {

    private static final int[] OPTION_IDS = {R.id.edit_option_1, R.id.edit_option_2, R.id.edit_option_3, R.id.edit_option_4};

    public final Context context;
    public final FoodInfo dish;
    /** The line being edited: its cook methods, flavour ids and names and surcharge. */
    public final DeskDishInfo orderDish;
    public final String title;
    public float quantity = 1.0f;
    public float price;
    public ArrayList flavors;
    public EditText customNameInput;

    private TextView quantityText;
    private TextView priceText;
    private TextView flavorText;

    public DishEditDialog(Context context, FoodInfo dish) {
        super(context);
        this.context = context;
        this.dish = dish;
        this.orderDish = new DeskDishInfo(dish);
        this.title = dish.getName();
        this.price = dish.getPrice();
        this.flavors = ((DishMenuData) DataStore.getInstance().getDishStore()).getFlavors();
        for (Object flavor : flavors) {
            ((FlavorInfo) flavor).setSelected(false);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dish_edit_dialog);
        ((TextView) findViewById(R.id.edit_title)).setText(title);
        quantityText = (TextView) findViewById(R.id.edit_quantity);
        priceText = (TextView) findViewById(R.id.edit_price);
        flavorText = (TextView) findViewById(R.id.edit_flavors);
        customNameInput = (EditText) findViewById(R.id.edit_custom_name);
        customNameInput.setVisibility(dish.isCustom() ? View.VISIBLE : View.GONE);

        findViewById(R.id.edit_plus).setOnClickListener(new DishClickListener(this, 0));
        findViewById(R.id.edit_minus).setOnClickListener(new DishClickListener(this, 1));
        for (int i = 0; i < OPTION_IDS.length; i++) {
            findViewById(OPTION_IDS[i]).setOnClickListener(new DishClickListener(this, i + 2));
        }
        findViewById(R.id.edit_confirm).setOnClickListener(new DishClickListener(this, 6));
        findViewById(R.id.edit_cancel).setOnClickListener(new DishClickListener(this, 7));
        findViewById(R.id.edit_flavor_button).setOnClickListener(new DialogClickListener(this, 0));
        priceText.setOnClickListener(new DialogClickListener(this, 1));
        quantityText.setOnClickListener(new DialogClickListener(this, 2));
        refresh();
    }

    /** Shows the form's values; the chosen flavours' names go onto the line. */
    public void refresh() {
        quantityText.setText(Formats.number(quantity));
        priceText.setText(Formats.number(price));
        StringBuilder names = new StringBuilder();
        for (Object item : flavors) {
            FlavorInfo flavor = (FlavorInfo) item;
            if (flavor.isSelected()) {
                names.append(flavor.getName()).append(" ");
            }
        }
        orderDish.setmFlavorNames(names.toString().trim());
        flavorText.setText(orderDish.getmFlavorNames());
        ArrayList<FoodInfo.CookInfo> cooks = orderDish.getmCookInfos();
        for (int i = 0; i < OPTION_IDS.length; i++) {
            Button button = (Button) findViewById(OPTION_IDS[i]);
            if (i < cooks.size()) {
                button.setVisibility(View.VISIBLE);
                button.setText(cooks.get(i).getStyle());
                button.setSelected(cooks.get(i).isSelected());
            } else {
                button.setVisibility(View.GONE);
            }
        }
    }

    /** Option n (1-4) turns the line's n-th cook method on or off. */
    public static void applyOption(DishEditDialog form, int n) {
        FoodInfo.CookInfo cook = form.orderDish.getmCookInfos().get(n - 1);
        cook.setSelected(!cook.isSelected());
        form.refresh();
    }
}
