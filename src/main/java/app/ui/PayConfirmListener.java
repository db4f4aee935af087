package app.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.EditText;

import app.dialog.ResultCallback;

import java.text.DecimalFormat;

/**
 * OK button of the cash pay dialog: hands the amount paid to the checkout callback. An empty field
 * pays the amount due.
 */
public final class PayConfirmListener implements DialogInterface.OnClickListener {
    public final EditText payEdit;
    public final float price;
    public final ResultCallback callback;

    public PayConfirmListener(EditText payEdit, float price, Activity activity, ResultCallback callback) {
        this.payEdit = payEdit;
        this.price = price;
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String amount = this.payEdit.getText().toString().trim();
        if (amount.equals("")) {
            amount = new DecimalFormat("####.####").format(this.price);
        }
        this.callback.onResult(amount);
    }
}
