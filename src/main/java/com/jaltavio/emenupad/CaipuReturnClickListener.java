package com.jaltavio.emenupad;

import android.view.View;

/**
 * The return button of the recipe screen: closes it.
 */
public class CaipuReturnClickListener implements View.OnClickListener {
    private final CaipuActivity activity;

    public CaipuReturnClickListener(CaipuActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
