package com.jaltavio.emenupad;

import android.view.View;

import com.jaltavio.emenupad.data.AppData;
import java.util.List;

/**
 * The select button of the dish detail screen: puts the line into the order (a new line, or in place of the line being edited) and leaves.
 */
public class SelectClickListener implements View.OnClickListener {
    private final DishDetailActivity activity;

    public SelectClickListener(DishDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.buildOrderString();
        List items = AppData.getInstance().getAppState().order.getItems();
        if (activity.openType.equals("new")) {
            items.add(activity.dishItem);
        } else {
            items.set(activity.position, activity.dishItem);
        }
        activity.finish();
    }
}
