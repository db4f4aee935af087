/*
 * Lets the user pick a payment type to prepay an opened desk. The opener must set desk and
 * callback before the dialog is shown, because onCreateView reads desk.name and
 * desk.detail.getPayFor. The view adds one button for each entry in DishMenuData.payments, in list
 * order. A tap dismisses the dialog and then passes the payment's name to the callback. The close
 * button only dismisses the dialog, and the callback is not called.
 */
package com.jaltavio.emenupad.custom;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import app.listeners.AppConfig;
import app.listeners.NumberConfirmListener;
import app.menu.loader.DataStore;
import app.menu.loader.DishMenuData;
import app.util.Formats;

import com.jaltavio.emenulib.vo.CookMethodInfo;
import com.jaltavio.emenulib.vo.PaymentInfo;
import com.jaltavio.emenupad.R;

/**
 * Prepayment on opening a desk: shows the desk and the amount due, one button per payment type;
 * a tap hands the payment's name to the callback as onConfirm(name, "").
 */
public class TairyoPreCheckoutDialog extends DialogFragment {

    /**
     * Read only while the view is built, so changing it later does not update the labels.
     */
    public CookMethodInfo desk;
    /**
     * Called only from a payment button. A dialog closed any other way never reaches it.
     */
    public NumberConfirmListener callback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tairyo_pre_checkout, container, false);
        ((TextView) view.findViewById(R.id.precheckout_desk)).setText(desk.name);
        ((TextView) view.findViewById(R.id.precheckout_amount)).setText("应付："
                + Formats.number(desk.detail.getPayFor()) + AppConfig.currencyUnit);
        ViewGroup payments = (ViewGroup) view.findViewById(R.id.precheckout_payments);
        for (Object item : ((DishMenuData) DataStore.getInstance().getDishStore()).payments) {
            // Each entry is cast to PaymentInfo, so the list must hold only that type.
            final PaymentInfo payment = (PaymentInfo) item;
            Button button = new Button(getActivity());
            button.setText(payment.name);
            button.setOnClickListener(v -> {
                // The dialog is dismissed first, so the callback runs while this dialog is already
                // closing.
                dismiss();
                callback.onConfirm(payment.name, "");
            });
            payments.addView(button);
        }
        view.findViewById(R.id.precheckout_close).setOnClickListener(v -> dismiss());
        return view;
    }
}
