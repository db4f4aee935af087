/*
 * Shows the options of activity.dish as a grid of text cells and lets a tap pick or drop each one.
 * The adapter keeps no list of its own. Count, items and cells are read from
 * activity.dish.getOptions() on every call, so changes to that list appear on the next redraw. A
 * tap flips the option's selected flag, then notifyDataSetChanged makes the grid rebuild every
 * cell with the new colours.
 */
package com.jaltavio.emenupad;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jaltavio.emenupad.model.DishOption;

/**
 * The method grid: one cell per cooking method of the dish, a tap picks or drops it (picked
 * cells are highlighted).
 */
public class MethodGridAdapter extends BaseAdapter {
    private final MethodActivity activity;

    public MethodGridAdapter(MethodActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return activity.dish.getOptions().size();
    }

    @Override
    public Object getItem(int position) {
        return activity.dish.getOptions().get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new cell is built on each call from the option's current state, so the redraw after a
        // tap always shows the fresh highlight.
        final DishOption option = (DishOption) activity.dish.getOptions().get(position);
        TextView cell = new TextView(activity);
        cell.setGravity(Gravity.CENTER);
        cell.setPadding(8, 24, 8, 24);
        cell.setTextSize(20.0f);
        // A surcharge above 0 adds a second line of "+" and the amount, so "Fried" with 3 shows
        // two lines; 0 or less shows the name alone.
        cell.setText(option.getSurcharge() > 0 ? option.getName() + "\n+" + option.getSurcharge() : option.getName());
        cell.setTextColor(option.isSelected() ? Color.WHITE : Color.BLACK);
        cell.setBackgroundColor(option.isSelected() ? Color.rgb(230, 120, 20) : Color.TRANSPARENT);
        cell.setOnClickListener(v -> {
            // The flag is flipped on the option object itself, so the pick lives in the dish's
            // option list.
            option.setSelected(!option.isSelected());
            notifyDataSetChanged();
        });
        return cell;
    }
}
