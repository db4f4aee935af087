/*
 * Mirrors the request field into activity.dish as an option named "userWrite". After each edit the
 * trimmed text decides the option's fate: empty text removes it, the first text creates it as
 * picked with no surcharge, and later text renames it.
 */
package com.jaltavio.emenupad;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.jaltavio.emenupad.model.DishOption;

/**
 * Keeps the guest's own request as the dish's picked "userWrite" option; clearing the text drops
 * the option.
 */
public class SpecialReqTextWatcher implements TextWatcher {
    private final SpecialReqActivity activity;
    private final EditText textView;

    public SpecialReqTextWatcher(SpecialReqActivity activity, EditText textView) {
        this.activity = activity;
        this.textView = textView;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The text is read from the field and trimmed, so input of only spaces counts as empty.
        String text = textView.getText().toString().trim();
        DishOption option = activity.dish.findOption("userWrite");
        if (text.isEmpty()) {
            // Clearing a field that never had text finds no option and does nothing.
            if (option != null) {
                activity.dish.removeOption(option);
            }
        } else if (option == null) {
            // Created already picked and with surcharge 0, so the request adds nothing to the
            // price.
            option = new DishOption("userWrite", text, 0.0f);
            option.setSelected(true);
            activity.dish.getOptions().add(option);
        } else {
            // The existing option is renamed in place, keeping its selected flag and surcharge.
            option.setName(text);
        }
    }
}
