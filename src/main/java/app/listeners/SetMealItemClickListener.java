package app.listeners;

import com.jaltavio.emenulib.SetMealDialog;

import android.view.View;

import app.menu.loader.DataStore;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jaltavio.emenulib.vo.SetMealInfo;

public final class SetMealItemClickListener implements BaseQuickAdapter.OnItemChildClickListener
{
    public final SetMealDialog host;

    public SetMealItemClickListener (SetMealDialog host) {
        this.host = host;
    }

    @Override
    public final void onItemChildClick (BaseQuickAdapter baseQuickAdapter, View view, int position)
    {
        SetMealDialog host = this.host;
        // SetMealChoiceClickListener reads this position to find the group being edited.
        host.selectedIndex = position;
        String meal = ((SetMealInfo) host.mealItems.get(position)).name;
        // A group with one dish shows defaultOptions instead of its own list.
        if (((SetMealInfo) host.mealItems.get (position)).dishes.size () > 1) {
            host.replaceAdapter.setNewData (((SetMealInfo) host.mealItems.get (position)).dishes);
        } else {
            host.replaceAdapter.setNewData (host.allDishes);
        }

        host.yiXuanAdapter.notifyDataSetChanged ();

        // 0 is View.VISIBLE and 4 is View.INVISIBLE, so the space stays reserved. The view shows
        // only for custom food once DataStore has loaded.
        if (host.food.isCustom () && (DataStore.getInstance ()).loaded) {
            host.searchButton.setVisibility (0);
        } else {
            host.searchButton.setVisibility (4);
        }
    }
}
