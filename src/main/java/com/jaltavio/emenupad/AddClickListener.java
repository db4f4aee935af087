package com.jaltavio.emenupad;

import android.view.View;

/**
 * The plus button of the dish detail screen: one more.
 */
public class AddClickListener implements View.OnClickListener {
    private final DishDetailActivity activity;

    public AddClickListener(DishDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.dishItem.setCount(activity.dishItem.getCount() + 1);
        activity.updatePriceViews();
    }
}
