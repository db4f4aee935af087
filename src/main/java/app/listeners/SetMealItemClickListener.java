/*
 * Handles row clicks for two set meal lists. When built with a SetMealDialog, a click selects that
 * group, and the replace list then shows the group's alternatives, or every dish when the group
 * has only one. The search button shows only for custom foods once DataStore is loaded. When built
 * with a SetMealNextDialog, clicks go to onNextItemClick instead.
 */
package app.listeners;

import com.jaltavio.emenulib.DishDetailCallback;
import com.jaltavio.emenulib.DishDetailDialog;
import com.jaltavio.emenulib.R;
import com.jaltavio.emenulib.SetMealDialog;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import app.menu.loader.DataStore;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jaltavio.emenulib.vo.DeskDishInfo;
import com.jaltavio.emenulib.vo.SetMealInfo;

public final class SetMealItemClickListener implements BaseQuickAdapter.OnItemChildClickListener
{
    public final SetMealDialog host;

    // Set instead of host when the rows are those of the set meal's second step.
    public SetMealNextDialog nextDialog;

    public SetMealItemClickListener (SetMealDialog host) {
        this.host = host;
    }

    public SetMealItemClickListener (SetMealNextDialog nextDialog) {
        this.host = null;
        this.nextDialog = nextDialog;
    }

    @Override
    public final void onItemChildClick (BaseQuickAdapter baseQuickAdapter, View view, int position)
    {
        if (this.nextDialog != null) {
            onNextItemClick (view, position);
            return;
        }
        SetMealDialog host = this.host;
        // SetMealChoiceClickListener later reads this index to know which group's choice to
        // change.
        host.selectedIndex = position;
        String meal = ((SetMealInfo) host.mealItems.get(position)).name;
        if (((SetMealInfo) host.mealItems.get (position)).dishes.size () > 1) {
            host.replaceAdapter.setNewData (((SetMealInfo) host.mealItems.get (position)).dishes);
        } else {
            host.replaceAdapter.setNewData (host.allDishes);
        }

        host.yiXuanAdapter.notifyDataSetChanged ();

        if (host.food.isCustom () && (DataStore.getInstance ()).loaded) {
            // 0 and 4 are View.VISIBLE and View.INVISIBLE, so the hidden button keeps its space in
            // the layout.
            host.searchButton.setVisibility (0);
        } else {
            host.searchButton.setVisibility (4);
        }
    }

    /**
     * A row of SetMealNextDialog: the picture or the cook button opens the chosen dish's detail
     * dialog, whose saved dish goes to ResultCallback's set-meal kind. Add and reduce change the
     * count of a custom food's dish; a count of 0 removes the row.
     */
    private void onNextItemClick (View view, int position)
    {
        final SetMealNextDialog dialog = this.nextDialog;
        final SetMealInfo item = dialog.items.get (position);
        // A group of one dish uses that dish whatever selectedIndex holds, and an index outside
        // the list makes the click do nothing.
        int index = item.dishes.size () == 1 ? 0 : item.selectedIndex;
        if (index < 0 || index >= item.dishes.size ()) {
            return;
        }
        DeskDishInfo dish = item.dishes.get (index);
        if (view.getId () == R.id.taocan_zuofa || view.getId () == R.id.imageView_dish) {
            DishDetailDialog detail = new DishDetailDialog ();
            detail.dishInfo = dish;
            detail.callback = new DishDetailCallback () {
                @Override
                public void onSave (Object saved) {
                    // Mode 4 reaches ResultCallback's default branch, with item as the group whose
                    // count it applies.
                    new ResultCallback (4, new SetMealHolder (dialog), item).onSuccess (saved);
                }

                @Override
                public void onCancel (Object saved) {
                }
            };
            detail.show (((FragmentActivity) dialog.context).getSupportFragmentManager (), "dialog_fragment");
            return;
        }
        float count = dish.getmCount ();
        // Only custom foods change counts here; for other foods the count stays as read.
        if (dialog.foodInfo.isCustom ()) {
            if (view.getId () == R.id.taocan_add) {
                count++;
            } else if (view.getId () == R.id.taocan_reduce) {
                // Reduce stops at 0 rather than going negative: 1 becomes 0, and 2.5 becomes 1.5.
                count = count > 1 ? count - 1 : 0;
            }
        }
        // This also drops the row of a non-custom food whose dish count is already stored as 0.
        if (count == 0) {
            dialog.items.remove (position);
        } else {
            dish.setmCount (count);
        }
        // The price and the list refresh after every count change or removal.
        dialog.refreshPrice ();
        dialog.adapter.notifyDataSetChanged ();
    }
}
