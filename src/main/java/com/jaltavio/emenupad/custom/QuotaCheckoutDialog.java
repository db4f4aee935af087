package com.jaltavio.emenupad.custom;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import app.dish.CallbackDispatcher;
import app.listeners.AppConfig;
import app.listeners.NumberConfirmListener;
import app.menu.loader.DataStore;
import app.menu.loader.DishMenuData;
import app.menu.loader.MenuDataLoader;
import app.ui.ChoiceClickListener;
import app.util.Formats;

import com.jaltavio.emenulib.InputNumDialog;
import com.jaltavio.emenulib.vo.CookMethodInfo;
import com.jaltavio.emenulib.vo.PaymentInfo;
import com.jaltavio.emenupad.R;

/**
 * Checkout at a fixed price a head: the desk, the guest count (tap to change it), the total, and
 * one button per payment code; a confirmed payment goes to the listener as onConfirm(code, amount
 * due).
 */
public class QuotaCheckoutDialog extends DialogFragment {

    public CookMethodInfo deskInfo;
    public NumberConfirmListener listener;
    public String[] codes = new String[0];
    public TextView clientNumView;
    private TextView totalView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.quota_checkout, container, false);
        ((TextView) view.findViewById(R.id.quota_desk)).setText(deskInfo.name);
        clientNumView = (TextView) view.findViewById(R.id.quota_client_num);
        clientNumView.setText(String.valueOf(deskInfo.detail.getmClientNum()));
        clientNumView.setOnClickListener(v -> {
            InputNumDialog dialog = new InputNumDialog();
            dialog.setup("就餐人数", clientNumView.getText().toString(), new CallbackDispatcher(8, this));
            dialog.show(getActivity().getSupportFragmentManager(), "dialog_fragment");
        });
        totalView = (TextView) view.findViewById(R.id.quota_total);
        ViewGroup codeButtons = (ViewGroup) view.findViewById(R.id.quota_codes);
        for (final String code : codes) {
            Button button = new Button(getActivity());
            button.setText(paymentName(code));
            button.setOnClickListener(v -> new AlertDialog.Builder(getActivity()).setTitle("提示")
                    .setMessage("确定用" + paymentName(code) + "结账吗？")
                    .setPositiveButton(R.string.ok_button_label, new ChoiceClickListener(9, this, code))
                    .setNegativeButton(R.string.cancel_button_label, null).show());
            codeButtons.addView(button);
        }
        view.findViewById(R.id.quota_close).setOnClickListener(v -> dismiss());
        updateTotal();
        return view;
    }

    /** The total: the price a head of the desk's menu times the guest count. */
    public void updateTotal() {
        float total = MenuDataLoader.toFloat(deskInfo.detail.getMenuPrice()) * deskInfo.detail.getmClientNum();
        totalView.setText("合计：" + Formats.number(total) + AppConfig.currencyUnit);
    }

    /** The name of the payment with this code, or the code when the menu store has none. */
    private String paymentName(String code) {
        for (Object item : ((DishMenuData) DataStore.getInstance().getDishStore()).payments) {
            if (((PaymentInfo) item).code.equals(code)) {
                return ((PaymentInfo) item).name;
            }
        }
        return code;
    }
}
