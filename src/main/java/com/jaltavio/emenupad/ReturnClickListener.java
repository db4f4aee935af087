package com.jaltavio.emenupad;

import android.view.View;

/**
 * The return button of the dish detail screen: leaves without ordering.
 */
public class ReturnClickListener implements View.OnClickListener {
    private final DishDetailActivity activity;

    public ReturnClickListener(DishDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
