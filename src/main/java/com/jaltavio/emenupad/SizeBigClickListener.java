package com.jaltavio.emenupad;

import android.view.View;

import com.jaltavio.emenupad.model.Practice;

/**
 * The third size button of a dish with sizes: its second size, when it has one.
 */
public class SizeBigClickListener implements View.OnClickListener {
    private final DishDetailActivity activity;

    public SizeBigClickListener(DishDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (activity.dish.getPractices().size() > 1) {
            Practice practice = (Practice) activity.dish.getPractices().get(1);
            activity.dishItem.setUnit(practice.getName(), practice.getPrice());
            activity.updatePriceViews();
        }
    }
}
