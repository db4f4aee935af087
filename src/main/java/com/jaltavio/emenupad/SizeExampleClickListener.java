package com.jaltavio.emenupad;

import android.view.View;

/**
 * The first size button of a dish with sizes: the dish's own unit and price.
 */
public class SizeExampleClickListener implements View.OnClickListener {
    private final DishDetailActivity activity;

    public SizeExampleClickListener(DishDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.dishItem.setUnit(activity.dish.getUnit(), activity.dish.getPrice());
        activity.updatePriceViews();
    }
}
