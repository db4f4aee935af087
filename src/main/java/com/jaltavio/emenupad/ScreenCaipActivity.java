package com.jaltavio.emenupad;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.listeners.AppConfig;
import app.listeners.ImageLoader;
import app.menu.loader.DataStore;
import app.menu.loader.DishMenuData;
import app.menu.loader.DishStore;
import app.ui.DelayedTask;
import app.util.Formats;

import com.jaltavio.emenulib.BaseActivity;
import com.jaltavio.emenulib.vo.FoodInfo;

/**
 * The dish screen: one dish ("caipID" extra) with its big picture, name, price and the count of its
 * unsent lines on the current desk. Add asks for the count (DelayedTask 16 shows the new count, and
 * goes back when the "Isdatufanhui" setting says so); quick add adds one (DelayedTask 17).
 */
public class ScreenCaipActivity extends BaseActivity {

    public DishStore dishSource;
    public String dishId;
    public int position;
    public Button backButton;

    private ImageView imageView;
    private TextView nameText;
    private TextView priceText;
    private TextView countText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_caip);
        dishSource = DataStore.getInstance().getDishStore();
        dishId = getIntent().getStringExtra("caipID");
        position = getIntent().getIntExtra("position", 0);

        imageView = (ImageView) findViewById(R.id.caip_image);
        nameText = (TextView) findViewById(R.id.caip_name);
        priceText = (TextView) findViewById(R.id.caip_price);
        countText = (TextView) findViewById(R.id.caip_count);
        backButton = (Button) findViewById(R.id.caip_back);
        backButton.setOnClickListener(v -> finish());
        findViewById(R.id.caip_add).setOnClickListener(v -> {
            // As the menu grid's add: nothing opens once the dish's stock is reached.
            if (!((DishMenuData) dishSource).isStockReached(dishSource.findDish(dishId), DataStore.getInstance().getNowDesk().detail)) {
                ImageLoader.getInstance().showCountDialog(this, dishSource.findDish(dishId), 1.0f, true, new DelayedTask(16, this));
            }
        });
        findViewById(R.id.caip_quick_add).setOnClickListener(v -> ImageLoader.getInstance()
                .showQuickDialog(dishSource.findDish(dishId), new DelayedTask(17, this)));

        showDish(0, dishSource.findDish(dishId));
    }

    /**
     * Shows the dish and its unsent count on the current desk. changed is 1 after the desk's lines
     * changed: the menu that opened this screen then gets RESULT_OK with the dish's position.
     */
    public void showDish(int changed, FoodInfo food) {
        ImageLoader.loadImage(this, food, imageView);
        nameText.setText(food.getName());
        priceText.setText(Formats.number(food.getPrice()) + AppConfig.currencyUnit + "/" + food.getUnit());
        float count = DataStore.getInstance().getNowDesk().detail.getmDishQtySum(food);
        countText.setText(count > 0 ? "已点：" + Formats.number(count) : "");
        if (changed == 1) {
            setResult(RESULT_OK, new Intent().putExtra("position", position));
        }
    }
}
