/*
 * Drives the dish detail screen's option list from one of two sources, chosen by mode. Mode 1 uses
 * the dish's own options. Mode 2 uses the taste list that AppData's dish store returns. Modes 3
 * and 4 show a single text field instead. A tap on a row flips the selected flag on the model
 * object itself, redraws the list and calls the activity's buildOrderString. The field writes
 * userText or customPrice and calls buildOrderString or applyUnitPrice. setMode does not notify
 * the list, so a new mode shows only once the list is redrawn.
 */
package com.jaltavio.emenupad.adapter;

import app.menu.loader.MenuDataLoader;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.EditText;

import com.jaltavio.emenupad.DishDetailActivity;
import com.jaltavio.emenupad.data.AppData;
import com.jaltavio.emenupad.model.Dish;
import com.jaltavio.emenupad.model.DishOption;
import com.jaltavio.emenupad.model.TasteOption;

import java.util.List;

/**
 * The option list of the dish detail screen. Mode 1 lists the dish's cooking methods, mode 2 the
 * tastes, both as rows a tap picks or drops; mode 3 is one field for the guest's own request and
 * mode 4 one field for the unit price surcharge. Every change rebuilds the order line on the
 * screen.
 */
public class DishAdapter extends BaseAdapter {
    private final DishDetailActivity activity;
    private final Dish dish;
    /**
     * Starts at 1, so a fresh adapter lists the cooking methods.
     */
    private int mode = 1;
    /**
     * Zero stands for no surcharge; the field shows empty for it so the hint appears.
     */
    private float customPrice = 0.0f;
    private String userText = "";
    /**
     * Replaced by a new field on each field() call and set to null whenever a row is built.
     */
    private EditText editText;

    public DishAdapter(DishDetailActivity activity, Dish dish) {
        this.activity = activity;
        this.dish = dish;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public float getCustomPrice() {
        return customPrice;
    }

    public void setCustomPrice(float customPrice) {
        this.customPrice = customPrice;
    }

    public String getUserText() {
        return userText;
    }

    public void setUserText(String userText) {
        this.userText = userText;
    }

    /** The field of mode 3 or 4 while it is shown, else null. */
    public EditText getEditText() {
        return editText;
    }

    private List rows() {
        // Any mode other than 1 gets the taste list, which is fetched from the singleton again on
        // every call instead of being held here.
        return mode == 1 ? dish.getOptions() : AppData.getInstance().getDishStore().getTasteOptions();
    }

    @Override
    public int getCount() {
        // The field modes always report exactly one row.
        return mode == 1 || mode == 2 ? rows().size() : 1;
    }

    @Override
    public Object getItem(int position) {
        return mode == 1 || mode == 2 ? rows().get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The field modes ignore position and convertView and build a new EditText each time. It
        // is seeded from userText or customPrice, so typed input survives a redraw.
        if (mode == 3 || mode == 4) {
            return field();
        }
        // Clearing the field here makes getEditText return null while rows are on screen.
        editText = null;
        // convertView is never reused; each call builds a fresh row whose listener is bound to
        // this position's item.
        CheckedTextView row = new CheckedTextView(activity);
        row.setPadding(16, 16, 16, 16);
        row.setTextSize(20.0f);
        row.setTextColor(Color.BLACK);
        // Each row starts with the unchecked icon, which is swapped below only when the model says
        // selected.
        row.setCheckMarkDrawable(android.R.drawable.checkbox_off_background);
        final Object item = rows().get(position);
        if (mode == 1) {
            DishOption option = (DishOption) item;
            // A surcharge above 0 is appended after two spaces and a plus sign; zero or a negative
            // value shows the name alone.
            row.setText(option.getSurcharge() > 0 ? option.getName() + "  +" + option.getSurcharge() : option.getName());
            row.setChecked(option.isSelected());
        } else {
            TasteOption option = (TasteOption) item;
            row.setText(option.getName());
            row.setChecked(option.isSelected());
        }
        if (row.isChecked()) {
            row.setCheckMarkDrawable(android.R.drawable.checkbox_on_background);
        }
        // The listener captures item, so the flag it flips belongs to the row's own model object,
        // not to a position looked up later.
        row.setOnClickListener(v -> {
            if (item instanceof DishOption) {
                ((DishOption) item).setSelected(!((DishOption) item).isSelected());
            } else {
                ((TasteOption) item).setSelected(!((TasteOption) item).isSelected());
            }
            // The redraw makes the checkbox icon follow the new flag, and the activity then
            // rebuilds the order line from the changed selection.
            notifyDataSetChanged();
            activity.buildOrderString();
        });
        return row;
    }

    private View field() {
        editText = new EditText(activity);
        editText.setTextSize(20.0f);
        if (mode == 3) {
            editText.setHint("请输入特殊要求");
            editText.setText(userText);
        } else {
            editText.setHint("加价");
            editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            // For example, a surcharge of 2.5 shows as "2.5", and 0 leaves the text empty.
            editText.setText(customPrice == 0 ? "" : String.valueOf(customPrice));
        }
        // Copied so that the watcher keeps the mode the field was built for even if setMode is
        // called later.
        final int fieldMode = mode;
        // The watcher is added after the setText above, so seeding the field does not fire it.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (fieldMode == 3) {
                    userText = s.toString();
                    activity.buildOrderString();
                } else {
                    // On every edit the whole text is parsed again, and the activity reapplies the
                    // unit price with the new value.
                    customPrice = MenuDataLoader.toFloat(s.toString());
                    activity.applyUnitPrice();
                }
            }
        });
        return editText;
    }
}
