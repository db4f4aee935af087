/*
 * Switches the detail screen to the unit price tab. It always loads the line's extra price into
 * the adapter. The layout changes only when the adapter is not already in mode 4: then the unit
 * tab gets its tab background, the other three tabs are cleared, and the grid is redrawn.
 */
package com.jaltavio.emenupad;

import android.graphics.Color;
import android.view.View;

/**
 * The 单位 tab of the dish detail screen: shows the field for the unit price surcharge.
 */
public class UnitTabClickListener implements View.OnClickListener {
    private final DishDetailActivity activity;

    public UnitTabClickListener(DishDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Runs on every tap, even on the open tab, so the field always shows the line's current
        // extra price.
        activity.adapter.setCustomPrice(activity.dishItem.getExtraPrice());
        // On the open tab this guard skips the background changes and the redraw.
        if (activity.adapter.getMode() != 4) {
            activity.adapter.setMode(4);
            activity.unitButton.setBackgroundResource(R.drawable.tab);
            activity.methodButton.setBackgroundColor(Color.TRANSPARENT);
            activity.tasteButton.setBackgroundColor(Color.TRANSPARENT);
            activity.requestButton.setBackgroundColor(Color.TRANSPARENT);
            activity.adapter.notifyDataSetChanged();
        }
    }
}
