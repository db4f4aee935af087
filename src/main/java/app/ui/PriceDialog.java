package app.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import app.listeners.ImageLoader;
import app.menu.loader.DataStore;
import app.menu.loader.MenuDataLoader;
import app.util.Formats;

import com.jaltavio.emenulib.vo.DeskDetailInfo;
import com.jaltavio.emenulib.vo.DeskDishInfo;
import com.jaltavio.emenulib.vo.FoodInfo;
import com.jaltavio.emenupad.R;

/**
 * A market-price (时价) dish: the unit price and the count are typed in; OK adds the dish to the
 * current desk (DelayedTask 12), which then gives the new line the typed price (applyPrice).
 */
public class PriceDialog extends Dialog {

    public final Context context;
    public final FoodInfo food;
    public EditText priceEdit;
    public EditText countEdit;

    public PriceDialog(Context context, FoodInfo food) {
        super(context);
        this.context = context;
        this.food = food;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.price_dialog);
        ((TextView) findViewById(R.id.price_title)).setText(food.getName() + " 请输入单价");
        priceEdit = (EditText) findViewById(R.id.price_edit);
        countEdit = (EditText) findViewById(R.id.price_count);
        priceEdit.setText(Formats.number(food.getPrice()));
        countEdit.setText("1");
        findViewById(R.id.price_ok).setOnClickListener(v -> ImageLoader.getInstance()
                .addDish(context, food, MenuDataLoader.toFloat(countEdit.getText().toString()), false, new DelayedTask(12, this)));
        findViewById(R.id.price_cancel).setOnClickListener(v -> dismiss());
    }

    /** Gives the dish's unsent line the typed price, saves the desk and closes. */
    public static void applyPrice(PriceDialog dialog) {
        DeskDetailInfo detail = DataStore.getInstance().getNowDesk().detail;
        DeskDishInfo line = detail.FindUnconfirmDishById(dialog.food.getId());
        line.setmPrice(MenuDataLoader.toFloat(dialog.priceEdit.getText().toString()));
        detail.saveOrders2disk();
        dialog.dismiss();
    }
}
