package com.jaltavio.emenupad;

import android.view.View;

/**
 * The minus button of the dish detail screen: one less, down to 1.
 */
public class ReduceClickListener implements View.OnClickListener {
    private final DishDetailActivity activity;

    public ReduceClickListener(DishDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (activity.dishItem.getCount() > 1) {
            activity.dishItem.setCount(activity.dishItem.getCount() - 1);
            activity.updatePriceViews();
        }
    }
}
