package app.dish;

import android.view.View;

import app.dialog.ResultCallback;
import app.listeners.ImageLoader;
import app.menu.loader.DataStore;
import app.util.DialogUtil;

import com.jaltavio.emenulib.vo.DeskDetailInfo;
import com.jaltavio.emenulib.vo.DeskDishInfo;
import com.jaltavio.emenulib.vo.FoodInfo;
import com.jaltavio.emenupad.MainActivity;

/**
 * The order (kind 0) and minus (kind 1) buttons of a row of the text dish list: order adds the dish
 * through the count dialog, minus takes one off the dish's last unsent line (the line goes at 0).
 * The list and the order summary redraw after either.
 */
public final class DishActionListener implements View.OnClickListener {
    public final OrderAdapter adapter;
    public final FoodInfo food;
    public final DishListHolder holder;
    public final int kind;

    public DishActionListener(OrderAdapter adapter, FoodInfo food, DishListHolder holder, int kind) {
        this.adapter = adapter;
        this.food = food;
        this.holder = holder;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        MainActivity activity = (MainActivity) adapter.host;
        if (kind == 0) {
            ImageLoader.getInstance().showCountDialog(activity, food, 1.0f, true, new ResultCallback() {
                @Override
                public void onResult(Object result) {
                    refresh(activity);
                }

                @Override
                public void onFailure(String message) {
                    DialogUtil.showMessage(activity, message);
                }
            });
            return;
        }
        DeskDishInfo line = OrderAdapter.findActiveDish(food);
        if (line == null) {
            return;
        }
        DeskDetailInfo detail = DataStore.getInstance().getNowDesk().detail;
        if (line.getmCount() > 1.0f) {
            line.setmCount(line.getmCount() - 1.0f);
        } else {
            detail.getmDeskDishInfos().remove(line);
            holder.countView.setText("");
        }
        detail.saveOrders2disk();
        refresh(activity);
    }

    private void refresh(MainActivity activity) {
        adapter.notifyDataSetChanged();
        activity.refreshOrderSummary();
    }
}
