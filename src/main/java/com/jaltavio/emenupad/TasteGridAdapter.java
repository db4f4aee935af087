/*
 * Shows activity.tasteList as a grid of name cells and lets a tap pick or drop each taste. Count,
 * items and cells are read from that list on every call, so the adapter holds no copy. A tap flips
 * the taste's selected flag, then notifyDataSetChanged rebuilds every cell, orange with white text
 * when picked and clear with black text when not.
 */
package com.jaltavio.emenupad;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jaltavio.emenupad.model.TasteOption;

/**
 * The taste grid: one cell per taste, a tap picks or drops it (picked cells are highlighted).
 */
public class TasteGridAdapter extends BaseAdapter {
    private final TasteActivity activity;

    public TasteGridAdapter(TasteActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return activity.tasteList.size();
    }

    @Override
    public Object getItem(int position) {
        return activity.tasteList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each element is cast to TasteOption, so tasteList must hold only that type.
        final TasteOption option = (TasteOption) activity.tasteList.get(position);
        // A new cell is built on each call from the taste's current state, so the redraw after a
        // tap shows the fresh highlight.
        TextView cell = new TextView(activity);
        cell.setGravity(Gravity.CENTER);
        cell.setPadding(8, 24, 8, 24);
        cell.setTextSize(20.0f);
        cell.setText(option.getName());
        cell.setTextColor(option.isSelected() ? Color.WHITE : Color.BLACK);
        cell.setBackgroundColor(option.isSelected() ? Color.rgb(230, 120, 20) : Color.TRANSPARENT);
        cell.setOnClickListener(v -> {
            // The flag lives on the TasteOption in tasteList, so the pick outlasts the redraw.
            option.setSelected(!option.isSelected());
            notifyDataSetChanged();
        });
        return cell;
    }
}
