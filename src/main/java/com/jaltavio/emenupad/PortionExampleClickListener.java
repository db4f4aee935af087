package com.jaltavio.emenupad;

import android.view.View;

/**
 * The 例 portion button of a dish sold by 例.
 */
public class PortionExampleClickListener implements View.OnClickListener {
    private final DishDetailActivity activity;

    public PortionExampleClickListener(DishDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.dishItem.setUnit("例", activity.dish.getPrice());
        activity.updatePriceViews();
    }
}
