package com.jaltavio.emenulib;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import app.listeners.InputNumKeyListener;
import app.listeners.NumberConfirmListener;

/**
 * A number pad dialog: a title, the number typed so far, keys 0-9, clear, delete, an extra key
 * ("." by default) and OK / cancel. OK hands the number to the listener.
 */
public class InputNumDialog extends DialogFragment {

    /** The layout of the dialogs built from now on. */
    public static int layoutRes = R.layout.input_num_dialog;

    public String title = "";
    public String input = "";
    public String extraKey = ".";
    public TextView display;
    /** The number pads have no check box; without one the listener hears "false". */
    public CheckBox checkBox;
    public NumberConfirmListener listener;

    /** Sets the title, the number the dialog starts with and who hears the number. */
    public void setup(String title, String value, NumberConfirmListener listener) {
        this.title = title;
        this.input = value;
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(layoutRes, container, false);
        ((TextView) view.findViewById(R.id.num_title)).setText(title);
        display = (TextView) view.findViewById(R.id.num_display);
        display.setText(input);
        // The keys in the listener's action order: 4-9, clear, delete, extra, OK, cancel, 0-3.
        int[] keys = {R.id.num_4, R.id.num_5, R.id.num_6, R.id.num_7, R.id.num_8, R.id.num_9,
                R.id.num_clear, R.id.num_delete, R.id.num_extra, R.id.num_ok, R.id.num_cancel,
                R.id.num_0, R.id.num_1, R.id.num_2, R.id.num_3};
        for (int i = 0; i < keys.length; i++) {
            view.findViewById(keys[i]).setOnClickListener(new InputNumKeyListener(this, i));
        }
        ((Button) view.findViewById(R.id.num_extra)).setText(extraKey);
        return view;
    }
}
