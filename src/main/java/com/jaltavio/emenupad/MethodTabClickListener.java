package com.jaltavio.emenupad;

import android.view.View;

/**
 * The 做法 tab of the dish detail screen: shows the dish's cooking methods.
 */
public class MethodTabClickListener implements View.OnClickListener {
    private final DishDetailActivity activity;

    public MethodTabClickListener(DishDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        DishDetailActivity.selectMethodTab(activity);
    }
}
