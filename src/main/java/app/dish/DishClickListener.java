/*
 * Handles taps on dish controls, picking its behaviour from the kind fixed at construction. Kinds
 * 0 and 1 come from grid cells in DishGridAdapter and open an add dialog or a quick dialog for the
 * dish at the stored position. Kind 2 comes from OrderAdapter rows and opens ScreenCaipActivity
 * for the stored FoodInfo. The listener reads the adapter's public foods, activity and deskDetail
 * fields directly, and refreshes deskDetail from DataStore before opening a grid dialog.
 */
package app.dish;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;

import app.desk.DishEditDialog;
import app.listeners.AppConfig;
import app.listeners.ImageLoader;
import app.menu.loader.DataStore;
import app.menu.loader.DishMenuData;
import app.ui.DelayedTask;
import app.desk.DismissHandler;

import com.jaltavio.emenulib.vo.DeskDetailInfo;
import com.jaltavio.emenulib.vo.DeskDishInfo;
import com.jaltavio.emenulib.vo.FoodInfo;
import com.jaltavio.emenupad.MainActivity;
import com.jaltavio.emenupad.ScreenCaipActivity;

public final class DishClickListener implements View.OnClickListener {
    public final BaseAdapter owner;
    /**
     * Holds the FoodInfo for kind 2 or the DishGridHolder for kinds 0 and 1; only the default
     * branch reads it, and it reads it as a FoodInfo.
     */
    public final Object target;
    /**
     * Selects the onClick branch; the OrderAdapter constructor fixes it at 2, and any value other
     * than 0 or 1 takes the default branch.
     */
    public final int kind;
    public final int position;

    public DishClickListener(OrderAdapter adapter, FoodInfo food, int position) {
        this.kind = 2;
        this.owner = adapter;
        this.target = food;
        this.position = position;
    }

    public DishClickListener(DishGridAdapter adapter, int position, DishGridHolder holder, int kind) {
        this.kind = kind;
        this.owner = adapter;
        this.position = position;
        this.target = holder;
    }

    @Override
    public void onClick(View view) {
        switch (this.kind) {
            case 0:
                DishGridAdapter adapter = (DishGridAdapter) this.owner;
                boolean sushiTheme = AppConfig.edition.contains("SUSHI");
                int pos = this.position;
                if (sushiTheme) {
                    Dialog dialog = new DishEditDialog(adapter.activity, (FoodInfo) adapter.foods.get(pos));
                    dialog.setCancelable(true);
                    dialog.setOnDismissListener(new DismissHandler(1, adapter));
                    dialog.show();
                } else {
                    // The limit applies only when a positive remaining stock is known: with 3 left
                    // and 3 unconfirmed on the desk the tap does nothing, while a remaining of 0
                    // or less skips the check.
                    float remaining = ((DishMenuData) adapter.dataSource).getRemaining((FoodInfo) adapter.foods.get(pos));
                    float count = adapter.deskDetail.getUncomfirmDishSum(new DeskDishInfo((FoodInfo) adapter.foods.get(pos)));
                    if (remaining > 0.0f && count >= remaining) return;
                    // The cached desk detail is refreshed only after the limit check, so that
                    // check uses the detail the adapter held before this tap.
                    adapter.deskDetail = DataStore.getInstance().getNowDesk().detail;
                    ImageLoader.getInstance().showCountDialog(
                            adapter.activity,
                            (FoodInfo) adapter.foods.get(pos),
                            1.0f,
                            true,
                            new DelayedTask(21, this));
                }
                return;
            case 1:
                DeskDetailInfo deskDetail = DataStore.getInstance().getNowDesk().detail;
                DishGridAdapter gridAdapter = (DishGridAdapter) this.owner;
                gridAdapter.deskDetail = deskDetail;
                ImageLoader.getInstance().showQuickDialog(
                        (FoodInfo) gridAdapter.foods.get(this.position),
                        new DelayedTask(22, this));
                return;
            default:
                OrderAdapter listAdapter = (OrderAdapter) this.owner;
                String caipId = ((FoodInfo) this.target).getId();
                int position = this.position;
                MainActivity activity = (MainActivity) listAdapter.host;
                Intent intent = new Intent(activity, ScreenCaipActivity.class);
                intent.putExtra("mType", "new");
                intent.putExtra("caipID", caipId);
                intent.putExtra("position", position);
                // Request code 1002 identifies this launch when MainActivity receives the result.
                activity.startActivityForResult(intent, 1002);
                return;
        }
    }
}
