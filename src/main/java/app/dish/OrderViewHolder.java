/*
 * Looks up the eight text views of one import order row once, in the constructor, and keeps them
 * in final fields so later code can write to them without searching the row again.
 */
package app.dish;

import android.view.View;
import android.widget.TextView;

import com.jaltavio.emenupad.R;

/**
 * The views of one row of the import (daoru) order list, looked up once from the daoru_item row.
 */
public final class OrderViewHolder {
    public final TextView orderNoView;
    public final TextView restaurantView;
    public final TextView orderTimeView;
    public final TextView serveTimeView;
    public final TextView totalView;
    public final TextView contactView;
    public final TextView phoneView;
    public final TextView headCountView;

    /**
     * The view must be an inflated daoru_item row: an id missing from it leaves that field null,
     * and a view of another type under one of these ids makes its cast throw ClassCastException.
     */
    public OrderViewHolder(View view) {
        this.orderNoView = (TextView) view.findViewById(R.id.daoru_order_no);
        this.restaurantView = (TextView) view.findViewById(R.id.daoru_restaurant);
        this.orderTimeView = (TextView) view.findViewById(R.id.daoru_order_time);
        this.serveTimeView = (TextView) view.findViewById(R.id.daoru_serve_time);
        this.totalView = (TextView) view.findViewById(R.id.daoru_total);
        this.contactView = (TextView) view.findViewById(R.id.daoru_contact);
        this.phoneView = (TextView) view.findViewById(R.id.daoru_phone);
        this.headCountView = (TextView) view.findViewById(R.id.daoru_head_count);
    }
}
