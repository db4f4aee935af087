package com.jaltavio.emenulib;

import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;

/**
 * A list row holder that can also colour a child view's background.
 */
public class ButtonViewHolder extends BaseViewHolder {

    public ButtonViewHolder(View view) {
        super(view);
    }

    public ButtonViewHolder setButtonBackgroundColor(int viewId, int color) {
        View view = getView(viewId);
        view.setBackgroundColor(color);
        return this;
    }
}
