/*
 * Shows a numeric keypad dialog that builds a number string and returns it to a DelayedTask. Each
 * digit, dot or backspace click edits value and then mirrors it into numberField. The OK button or
 * the Enter key passes the field text to listener.startFetchingData and dismisses the dialog.
 * Cancel or the Back key cancels it without calling the listener. onCreate must run before any
 * click, because it creates the views and resets value to an empty string.
 */
package app.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.jaltavio.emenupad.R;

public final class NumberEnterDialog extends Dialog implements View.OnClickListener {

    // Digit buttons 0-9
    public Button button0;
    public Button button1;
    public Button button2;
    public Button button3;
    public Button button4;
    public Button button5;
    public Button button6;
    public Button button7;
    public Button button8;
    public Button button9;
    /**
     * Holds the text being typed; onCreate resets it to "" so the concatenations in onClick start
     * from an empty string.
     */
    public String value;
    public final DelayedTask listener;
    public EditText numberField;

    public NumberEnterDialog(Context context, DelayedTask listener) {
        super(context, R.style.dialog_fullscreen);
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        // Each digit button appends its character, so "12" followed by B3 gives "123".
        if (view.getId() == R.id.B0) {
            value = value + "0";
        } else if (view.getId() == R.id.B1) {
            value = value + "1";
        } else if (view.getId() == R.id.B2) {
            value = value + "2";
        } else if (view.getId() == R.id.B3) {
            value = value + "3";
        } else if (view.getId() == R.id.B4) {
            value = value + "4";
        } else if (view.getId() == R.id.B5) {
            value = value + "5";
        } else if (view.getId() == R.id.B6) {
            value = value + "6";
        } else if (view.getId() == R.id.B7) {
            value = value + "7";
        } else if (view.getId() == R.id.B8) {
            value = value + "8";
        } else if (view.getId() == R.id.B9) {
            value = value + "9";
        } else if (view.getId() == R.id.B_ok) {
            // Reads the field instead of value, but the two match because every click ends by
            // copying value into the field; dismiss is used here, while the cancel button calls
            // cancel.
            String number = numberField.getText().toString();
            listener.startFetchingData(number);
            dismiss();
        } else if (view.getId() == R.id.B_cancel) {
            cancel();
        } else if (view.getId() == R.id.B_dot) {
            // Adds a dot only once, and an empty value gets a leading zero: "" gives "0.", "5"
            // gives "5.", and "5.2" stays unchanged.
            if (value.indexOf(".") < 0) {
                if (value.length() == 0) {
                    value = value + "0.";
                } else {
                    value = value + ".";
                }
            }
        } else if (view.getId() == R.id.B_bs || view.getId() == R.id.B_bs1) {
            // Either backspace button drops the last character, so "0." becomes "0"; an empty
            // value stays empty.
            if (value.length() > 0) {
                value = value.substring(0, value.length() - 1);
            }
        }

        // Runs after every branch, including OK and cancel.
        numberField.setText(value);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.number_enter);

        button0 = findViewById(R.id.B0);
        button1 = findViewById(R.id.B1);
        button2 = findViewById(R.id.B2);
        button3 = findViewById(R.id.B3);
        button4 = findViewById(R.id.B4);
        button5 = findViewById(R.id.B5);
        button6 = findViewById(R.id.B6);
        button7 = findViewById(R.id.B7);
        button8 = findViewById(R.id.B8);
        button9 = findViewById(R.id.B9);

        findViewById(R.id.B_bs).setOnClickListener(this);
        findViewById(R.id.B_bs1).setOnClickListener(this);
        findViewById(R.id.B_dot).setOnClickListener(this);
        findViewById(R.id.B_ok).setOnClickListener(this);
        findViewById(R.id.B_cancel).setOnClickListener(this);

        numberField = findViewById(R.id.numField);

        // The field first shows whatever value held before onCreate; value is then cleared, so the
        // first key press starts from an empty string.
        numberField.setText(value);
        value = "";
        // With touch focus off, touching the field does not focus it, so input comes only from the
        // keypad buttons.
        numberField.setFocusableInTouchMode(false);

        button0.setOnClickListener(this);
        button1.setOnClickListener(this);
        button2.setOnClickListener(this);
        button3.setOnClickListener(this);
        button4.setOnClickListener(this);
        button5.setOnClickListener(this);
        button6.setOnClickListener(this);
        button7.setOnClickListener(this);
        button8.setOnClickListener(this);
        button9.setOnClickListener(this);

        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // A hardware Enter acts like OK and Back acts like cancel; returning true consumes the
        // key, and any other key goes to the default handling.
        if (keyCode == KeyEvent.KEYCODE_ENTER) {
            String number = numberField.getText().toString();
            listener.startFetchingData(number);
            dismiss();
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            cancel();
            return true;
        } else {
            return super.onKeyUp(keyCode, event);
        }
    }
}
