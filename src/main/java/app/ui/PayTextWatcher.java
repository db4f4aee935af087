package app.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import app.listeners.AppConfig;

import java.text.DecimalFormat;

/**
 * Watches the amount typed in the cash pay dialog and shows the change against the amount due.
 */
public final class PayTextWatcher implements TextWatcher {
    public final EditText payEdit;
    public final float price;
    public final TextView yingfuText;
    public final TextView zhaolingText;

    public PayTextWatcher(EditText payEdit, float price, TextView yingfuText, TextView zhaolingText) {
        this.payEdit = payEdit;
        this.price = price;
        this.yingfuText = yingfuText;
        this.zhaolingText = zhaolingText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        String text = s.toString().trim();
        // Without an amount, or with one that is not a number, no change is shown.
        float paid;
        try {
            paid = Float.parseFloat(text);
        } catch (NumberFormatException e) {
            this.zhaolingText.setText("");
            return;
        }
        DecimalFormat format = new DecimalFormat("####.####");
        this.zhaolingText.setText("找零:" + format.format(paid - this.price) + AppConfig.currencyUnit);
    }
}
