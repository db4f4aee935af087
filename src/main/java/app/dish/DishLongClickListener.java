/*
 * Handles a long press on a grid cell's name by asking the user to sell out or restore the dish at
 * the stored position, first offering a unit picker when the dish has more than one unit.
 */
package app.dish;

import android.app.AlertDialog;
import android.view.View;

import app.listeners.ConfirmClickListener;
import app.menu.loader.DataStore;
import app.ui.DelayedTask;

import com.jaltavio.emenulib.vo.FoodInfo;

public final class DishLongClickListener implements View.OnLongClickListener {
    public final DishGridAdapter adapter;
    public final int position;
    public final DishGridHolder holder;

    public DishLongClickListener(DishGridAdapter adapter, int position, DishGridHolder holder) {
        this.adapter = adapter;
        this.position = position;
        this.holder = holder;
    }

    @Override
    public boolean onLongClick(View view) {
        int index = 0;
        // Until DataStore reports loaded, the press returns false, so it is not consumed and no
        // dialog appears.
        if (DataStore.getInstance().loaded) {
            FoodInfo food = (FoodInfo) this.adapter.foods.get(this.position);
            if (food.getUnits().size() > 1) {
                String[] units = new String[food.getUnits().size()];
                // Builds the names in the dish's own unit order; the array and the dish then go to
                // ConfirmClickListener with tag 4.
                while (index < food.getUnits().size()) {
                    units[index] = ((FoodInfo.UnitInfo) food.getUnits().get(index)).getUnitName();
                    index++;
                }
                new AlertDialog.Builder(this.adapter.activity)
                        .setTitle("请选择沽清/恢复的菜品单位")
                        .setItems(units, new ConfirmClickListener(4, units, this, food))
                        .setNegativeButton("取消", null)
                        .show();
                return true;
            } else {
                // A single-unit dish skips the picker and confirms against the unit returned by
                // getUnit.
                DishGridAdapter.showRestoreDialog(
                        this.adapter,
                        food,
                        food.getUnit(),
                        new DelayedTask(24, this));
                return true;
            }
        } else {
            return false;
        }
    }
}
