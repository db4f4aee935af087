package com.jaltavio.emenupad;

import android.view.View;

/**
 * The forward button of the recipe screen: the web view's next page.
 */
public class CaipuForwardClickListener implements View.OnClickListener {
    private final CaipuActivity activity;

    public CaipuForwardClickListener(CaipuActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (activity.webView.canGoForward()) {
            activity.webView.goForward();
        }
    }
}
