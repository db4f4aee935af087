package com.jaltavio.emenupad;

import android.view.View;

/**
 * The back button of the recipe screen: the web view's previous page.
 */
public class CaipuBackClickListener implements View.OnClickListener {
    private final CaipuActivity activity;

    public CaipuBackClickListener(CaipuActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (activity.webView.canGoBack()) {
            activity.webView.goBack();
        }
    }
}
