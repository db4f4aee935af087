/*
 * Takes the clicked alternative as the chosen dish of the group currently selected in
 * SetMealDialog, then refreshes both lists.
 */
package app.listeners;

import com.jaltavio.emenulib.SetMealDialog;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jaltavio.emenulib.vo.SetMealInfo;

/**
 * クリック処理。
 */
public final class SetMealChoiceClickListener implements BaseQuickAdapter.OnItemChildClickListener
{
    public final SetMealDialog host;

    public SetMealChoiceClickListener(SetMealDialog host)
    {
        this.host = host;
        return;
    }

    @Override
    public final void onItemChildClick(BaseQuickAdapter adapter, View view, int offset) {
        SetMealDialog host = this.host;
        int view1Position = host.selectedIndex;
        SetMealInfo dishMeal = (SetMealInfo) host.mealItems.get(view1Position);

        // An offset past the group's dishes leaves the choice as it was: with 3 dishes, offset 5
        // changes nothing, but both adapters still refresh.
        if (offset < dishMeal.dishes.size ())
        {
            dishMeal.selectedIndex = offset;
        }

        host.yiXuanAdapter.notifyDataSetChanged ();
        host.replaceAdapter.notifyDataSetChanged ();
        return;
    }
}
