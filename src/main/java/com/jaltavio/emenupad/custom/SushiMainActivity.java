/*
 * Builds the ordering screen from the shared DataStore: a category list, a three-column picture
 * grid of that category's dishes, and the current desk's name with its order lines. The dishes
 * field is the state that links them: the category click handler replaces it, and DishAdapter
 * reads it on every count and bind, so notifyDataSetChanged is what redraws the grid. onCreate
 * sets deskView and orderAdapter before its last call, reloadDesk, because reloadDesk and
 * refreshOrders write to both. The activity adds itself to DishesApp.activities on create and
 * removes itself on destroy.
 */
package com.jaltavio.emenupad.custom;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.desk.MainActivityHolder;
import app.dish.CallbackDispatcher;
import app.listeners.ImageLoader;
import app.menu.loader.DataStore;
import app.menu.loader.DishMenuData;
import app.ui.BaseLongClickListener;
import app.ui.OrderClickHandler;
import app.ui.OrderSender;
import app.util.Formats;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jaltavio.emenulib.BaseActivity;
import com.jaltavio.emenulib.vo.CookMethodInfo;
import com.jaltavio.emenulib.vo.DeskDishInfo;
import com.jaltavio.emenulib.vo.DishTypeInfo;
import com.jaltavio.emenulib.vo.FoodInfo;
import com.jaltavio.emenupad.DishesApp;
import com.jaltavio.emenupad.LoginDialog;
import com.jaltavio.emenupad.R;

import java.util.ArrayList;

/**
 * The Sushi edition's menu: the current desk, the categories, the dishes of the chosen category
 * as pictures (a tap opens SushiFoodImageDialog) and the desk's order. Buttons: pick a desk
 * (OrderClickHandler → CallbackDispatcher 14), open the desk (TairyoOpenDeskDialog →
 * CallbackDispatcher 15), change desk after login (CallbackDispatcher 12 → 11), send the order
 * (CallbackDispatcher 13) and close (a long press closes too).
 */
public class SushiMainActivity extends BaseActivity {

    public CookMethodInfo currentDesk;
    public DishMenuData menuData;
    public DishTypeInfo currentCategory;
    /**
     * Holds FoodInfo items; a category pick swaps in a new list rather than filling this one in
     * place.
     */
    public ArrayList dishes = new ArrayList();
    public TextView deskView;
    public RecyclerView dishList;
    /**
     * The same list object backs orderAdapter, so refreshOrders clears and refills it instead of
     * replacing it.
     */
    public ArrayList<String> orderLines = new ArrayList<String>();
    public ArrayAdapter<String> orderAdapter;

    /** The dish pictures; it always shows the screen's current dishes. */
    public class DishAdapter extends BaseQuickAdapter<FoodInfo, BaseViewHolder> {

        public DishAdapter() {
            super(R.layout.sushi_dish_item);
        }

        /**
         * The count comes from the outer dishes field, not from the base adapter's own data; for
         * example, seven dishes give seven cells, laid out 3, 3 and 1 by the grid.
         */
        @Override
        public int getItemCount() {
            return dishes.size();
        }

        /**
         * Binds straight from dishes by position, casting each entry to FoodInfo, so the base
         * adapter's data list is never used.
         */
        @Override
        public void onBindViewHolder(BaseViewHolder holder, int position) {
            convert(holder, (FoodInfo) dishes.get(position));
        }

        @Override
        protected void convert(BaseViewHolder helper, FoodInfo item) {
            helper.setText(R.id.sushi_dish_name, item.getName());
            helper.setText(R.id.sushi_dish_price, Formats.number(item.getPrice()));
            ImageLoader.loadImage(SushiMainActivity.this, item, (ImageView) helper.getView(R.id.sushi_dish_image));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sushi_main);
        DishesApp.activities.add(this);
        menuData = (DishMenuData) DataStore.getInstance().getDishStore();
        currentDesk = DataStore.getInstance().getNowDesk();
        deskView = (TextView) findViewById(R.id.sushi_desk);

        final ArrayList<DishTypeInfo> categories = menuData.getDishTypes();
        ArrayList<String> names = new ArrayList<String>();
        for (DishTypeInfo type : categories) {
            names.add(type.name);
        }
        ListView categoryList = (ListView) findViewById(R.id.sushi_categories);
        categoryList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));

        final DishAdapter dishAdapter = new DishAdapter();
        dishList = (RecyclerView) findViewById(R.id.sushi_dishes);
        // Three pictures per row.
        dishList.setLayoutManager(new GridLayoutManager(this, 3));
        dishList.setAdapter(dishAdapter);
        // The position indexes the dishes list shown at the time of the tap, so the dialog gets
        // the dish in that cell.
        dishAdapter.setOnItemClickListener((adapter, view, position) ->
                new SushiFoodImageDialog(this, (FoodInfo) dishes.get(position)).show());
        categoryList.setOnItemClickListener((parent, view, position, id) -> {
            // The category is taken from the list captured at creation, whose order matches the
            // names shown.
            currentCategory = categories.get(position);
            dishes = menuData.getDishes(currentCategory.code);
            dishAdapter.notifyDataSetChanged();
            // Scrolls back to the first dish, so a new category does not open at the old scroll
            // offset.
            dishList.scrollToPosition(0);
        });
        // With no categories, currentCategory stays null and dishes stays empty, so the grid shows
        // nothing.
        if (!categories.isEmpty()) {
            currentCategory = categories.get(0);
            dishes = menuData.getDishes(currentCategory.code);
        }

        orderAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, orderLines);
        ((ListView) findViewById(R.id.sushi_orders)).setAdapter(orderAdapter);

        findViewById(R.id.sushi_pick_desk).setOnClickListener(new OrderClickHandler(5, this, dishAdapter));
        findViewById(R.id.sushi_open_desk).setOnClickListener(v -> {
            TairyoOpenDeskDialog dialog = new TairyoOpenDeskDialog();
            // The desk is read at tap time, so a desk that reloadDesk has changed is the one that
            // opens.
            dialog.desk = currentDesk;
            dialog.callback = new CallbackDispatcher(15, new MainActivityHolder(this));
            dialog.show(getSupportFragmentManager(), "dialog_fragment");
        });
        findViewById(R.id.sushi_change_desk).setOnClickListener(v -> {
            LoginDialog loginDialog = new LoginDialog();
            loginDialog.callback = new CallbackDispatcher(12, new MainActivityHolder(this));
            loginDialog.show(getSupportFragmentManager(), "dialog_fragment");
        });
        findViewById(R.id.sushi_send).setOnClickListener(v -> {
            OrderSender.getInstance();
            OrderSender.sendOrderQuietly(this, currentDesk, new CallbackDispatcher(13, this));
        });
        findViewById(R.id.sushi_close).setOnClickListener(v -> finish());
        findViewById(R.id.sushi_close).setOnLongClickListener(new BaseLongClickListener(this, 1));
        // Runs last because it writes to deskView and orderAdapter, which are set above.
        reloadDesk(this);
    }

    @Override
    protected void onDestroy() {
        DishesApp.activities.remove(this);
        super.onDestroy();
    }

    /** Takes the current desk again and shows it with its order. */
    public static void reloadDesk(SushiMainActivity activity) {
        // Reads the desk from DataStore again instead of keeping the old one, so calling this
        // after a desk change shows the new desk.
        activity.currentDesk = DataStore.getInstance().getNowDesk();
        // A desk named A3, for example, shows as "桌台:A3".
        activity.deskView.setText("桌台:" + activity.currentDesk.name);
        activity.refreshOrders();
    }

    /** Lists the dishes of the current desk's order. */
    public void refreshOrders() {
        orderLines.clear();
        for (DeskDishInfo dish : currentDesk.detail.getmDeskDishInfos()) {
            // Each line is the dish name, two spaces, "x" and the count as Formats.number renders
            // it.
            orderLines.add(dish.getmDishInfoName() + "  x" + Formats.number(dish.getmCount()));
        }
        orderAdapter.notifyDataSetChanged();
    }
}
