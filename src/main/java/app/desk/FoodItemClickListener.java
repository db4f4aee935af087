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

import java.util.ArrayList;

/**
 * Row click in the cover page's dish search list: opens the count dialog for the dish picked, as
 * the page's Price button does, or says that it is sold out.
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
        PageManager pageManager = (PageManager) this.watcher.target;
        FoodInfo food = this.foods.get(position);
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
