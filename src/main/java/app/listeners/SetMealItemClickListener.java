package app.listeners;

import android.view.View;

import app.menu.loader.DataStore;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jaltavio.emenulib.vo.SetMealInfo;

public final class SetMealItemClickListener implements BaseQuickAdapter.OnItemChildClickListener
{
    public final DishSearchDialog host;

    public SetMealItemClickListener (DishSearchDialog host) {
        this.host = host;
    }

    @Override
    public final void onItemChildClick (BaseQuickAdapter baseQuickAdapter, View view, int position)
    {
        DishSearchDialog host = this.host;
        // SetMealChoiceClickListener reads this position to find the group being edited.
        host.position = position;
        String meal = ((SetMealInfo) host.setMeals.get(position)).name;
        // A group with one dish shows defaultOptions instead of its own list.
        if (((SetMealInfo) host.setMeals.get (position)).dishes.size () > 1) {
            host.optionAdapter.setNewData (((SetMealInfo) host.setMeals.get (position)).dishes);
        } else {
            host.optionAdapter.setNewData (host.defaultOptions);
        }

        host.mealAdapter.notifyDataSetChanged ();

        // 0 is View.VISIBLE and 4 is View.INVISIBLE, so the space stays reserved. The view shows
        // only for custom food once DataStore has loaded.
        if (host.food.isCustom () && (DataStore.getInstance ()).loaded) {
            host.customView.setVisibility (0);
        } else {
            host.customView.setVisibility (4);
        }
    }
}
