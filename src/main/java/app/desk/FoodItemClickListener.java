package app.desk;

import android.view.View;
import android.widget.AdapterView;

import app.callback.ActionCallback;
import app.listeners.ImageLoader;
import app.menu.loader.DishMenuData;
import app.order.PageManager;
import app.ui.SearchTextWatcher2;
import app.util.DialogUtil;

import com.jaltavio.emenulib.vo.FoodInfo;
import com.jaltavio.emenupad.custom.TairyoStockActivity;

import java.util.ArrayList;

/**
 * Row click in a dish search list, by the watcher's mode. 2, the stock screen's search: the dish
 * picked joins the plan being edited and its item list, and the plan is to be submitted. Any
 * other, the cover page's search: the count dialog for the dish, as the page's Price button
 * opens, or a word that it is sold out.
 */
public final class FoodItemClickListener implements AdapterView.OnItemClickListener {
    public final SearchTextWatcher2 watcher;
    public final ArrayList<FoodInfo> foods;

    public FoodItemClickListener(SearchTextWatcher2 watcher, ArrayList<FoodInfo> foods) {
        this.watcher = watcher;
        this.foods = foods;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        FoodInfo food = this.foods.get(position);
        switch (this.watcher.mode) {
            case 2: {
                TairyoStockActivity activity = (TairyoStockActivity) this.watcher.target;
                activity.preStock.addDish(food.getId(), food.getName());
                activity.stockItems.add(food.getName());
                activity.loadStock(true);
                return;
            }
            default: {
                PageManager pageManager = (PageManager) this.watcher.target;
                float count = ((DishMenuData) pageManager.dataService).getRemaining(food);
                // A stock of at least 1, or -1 (no limit), can be ordered.
                if (count >= 1 || count == -1.0f) {
                    ImageLoader.getInstance().showCountDialog(pageManager.activity, food, 1.0f, true,
                            new ActionCallback(pageManager, 0));
                } else {
                    DialogUtil.makeText(pageManager.activity, "菜品已沽清！").show();
                }
            }
        }
    }
}
