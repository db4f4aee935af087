package com.jaltavio.emenupad;

import android.view.View;

/**
 * The 中 portion button of a dish sold by 例.
 */
public class PortionNormalClickListener implements View.OnClickListener {
    private final DishDetailActivity activity;

    public PortionNormalClickListener(DishDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.dishItem.setUnit("中", activity.dish.getPrice());
        activity.updatePriceViews();
    }
}
