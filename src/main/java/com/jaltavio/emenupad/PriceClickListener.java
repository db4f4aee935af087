/*
 * Asks for a surcharge in a dialog with a numeric field. On OK the typed text is turned into a
 * float by MenuDataLoader.toFloat, stored as the adapter's custom price, and then
 * activity.applyUnitPrice is called. Cancel leaves everything unchanged.
 */
package com.jaltavio.emenupad;

import app.menu.loader.MenuDataLoader;
import android.app.AlertDialog;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

/**
 * The price button of the dish detail screen: asks for the surcharge on the unit price.
 */
public class PriceClickListener implements View.OnClickListener {
    private final DishDetailActivity activity;

    public PriceClickListener(DishDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        final EditText input = new EditText(activity);
        // Allows digits with a decimal point; without the signed flag no minus sign can be typed.
        input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        new AlertDialog.Builder(activity).setTitle("加价").setView(input)
                .setPositiveButton("确定", (dialog, which) -> {
                    // The value reaches the adapter before applyUnitPrice runs.
                    activity.adapter.setCustomPrice(MenuDataLoader.toFloat(input.getText().toString()));
                    activity.applyUnitPrice();
                })
                .setNegativeButton("取消", null).show();
    }
}
