package com.jaltavio.emenupad;

import android.view.View;

/**
 * The 要求 tab of the dish detail screen: shows the field for the guest's own request.
 */
public class RequestTabClickListener implements View.OnClickListener {
    private final DishDetailActivity activity;

    public RequestTabClickListener(DishDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        DishDetailActivity.selectRequestTab(activity);
    }
}
