/*
 * Opens a dialog with a number field, prefilled with the current count of the dish on the detail
 * screen, and on confirm writes the typed count back and refreshes the prices.
 */
package com.jaltavio.emenupad;

import app.menu.loader.MenuDataLoader;
import android.app.AlertDialog;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

/**
 * The count of the dish detail screen: asks for the count (at least 1).
 */
public class CountClickListener implements View.OnClickListener {
    private final DishDetailActivity activity;

    public CountClickListener(DishDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        final EditText input = new EditText(activity);
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        input.setText(String.valueOf(activity.dishItem.getCount()));
        new AlertDialog.Builder(activity).setTitle("数量").setView(input)
                .setPositiveButton("确定", (dialog, which) -> {
                    int count = MenuDataLoader.toInt(input.getText().toString());
                    // Only a count above zero is stored; any other result of the conversion leaves
                    // the count and the prices as they were.
                    if (count > 0) {
                        activity.dishItem.setCount(count);
                        activity.updatePriceViews();
                    }
                })
                .setNegativeButton("取消", null).show();
    }
}
