/*
 * Pre-fills the time field with the current moment and lets the guest edit both fields. Confirm
 * dismisses the dialog first, then passes a PreOrderInfo holding the two raw strings to
 * confirmHandler. Cancel dismisses and then calls cancelHandler.onFailure(null).
 */
package com.jaltavio.emenupad.custom;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import app.dialog.ResultCallback;

import com.jaltavio.emenulib.vo.PreOrderInfo;
import com.jaltavio.emenupad.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The pre-order of the reservation editions: where and when the guests will eat. Confirm hands a
 * PreOrderInfo to confirmHandler; cancel tells cancelHandler, when there is one.
 */
public class OrderReservDialog extends DialogFragment {

    public ResultCallback confirmHandler;
    public ResultCallback cancelHandler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.order_reserv_dialog, container, false);
        final EditText addressEdit = (EditText) view.findViewById(R.id.reserv_addr);
        final EditText timeEdit = (EditText) view.findViewById(R.id.reserv_time);
        // Formats the device's default time zone to the minute, for example "2000-01-31 18:05".
        // The text is not validated on confirm.
        timeEdit.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        view.findViewById(R.id.reserv_ok).setOnClickListener(v -> {
            PreOrderInfo preOrder = new PreOrderInfo();
            preOrder.address = addressEdit.getText().toString();
            preOrder.time = timeEdit.getText().toString();
            // Dismissing first means the dialog is gone whatever the handler does. confirmHandler
            // has no null check here, unlike cancelHandler, so it must be set before OK is tapped.
            dismiss();
            confirmHandler.onResult(preOrder);
        });
        view.findViewById(R.id.reserv_cancel).setOnClickListener(v -> {
            dismiss();
            if (cancelHandler != null) {
                // A null message marks a plain cancel rather than an error.
                cancelHandler.onFailure(null);
            }
        });
        return view;
    }
}
