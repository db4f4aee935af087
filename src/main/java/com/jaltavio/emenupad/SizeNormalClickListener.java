package com.jaltavio.emenupad;

import android.view.View;

import com.jaltavio.emenupad.model.Practice;

/**
 * The second size button of a dish with sizes: its first size.
 */
public class SizeNormalClickListener implements View.OnClickListener {
    private final DishDetailActivity activity;

    public SizeNormalClickListener(DishDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Practice practice = (Practice) activity.dish.getPractices().get(0);
        activity.dishItem.setUnit(practice.getName(), practice.getPrice());
        activity.updatePriceViews();
    }
}
