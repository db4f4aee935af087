package com.jaltavio.emenupad;

import android.view.View;

/**
 * The 口味 tab of the dish detail screen: shows the tastes.
 */
public class TasteTabClickListener implements View.OnClickListener {
    private final DishDetailActivity activity;

    public TasteTabClickListener(DishDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        DishDetailActivity.selectTasteTab(activity);
    }
}
