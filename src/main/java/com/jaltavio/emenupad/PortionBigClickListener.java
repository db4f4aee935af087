package com.jaltavio.emenupad;

import android.view.View;

/**
 * The 大 portion button of a dish sold by 例.
 */
public class PortionBigClickListener implements View.OnClickListener {
    private final DishDetailActivity activity;

    public PortionBigClickListener(DishDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.dishItem.setUnit("大", activity.dish.getPrice());
        activity.updatePriceViews();
    }
}
