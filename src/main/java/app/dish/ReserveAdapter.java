/*
 * Fills a list from the desk detail held by the reservation activity, reading the count and rows
 * from that detail on every call. The adapter keeps no copy of its own, so each redraw shows
 * whatever the activity has stored there at that moment. Each row is one TextView built in code.
 */
package app.dish;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.listeners.AppConfig;

import com.jaltavio.emenulib.vo.DeskDishInfo;
import com.jaltavio.emenupad.ReserveActivity;

import java.text.DecimalFormat;
import java.util.List;

/**
 * The dishes of a desk's reservation (or of its pre-order, when imported) on the reservation
 * screen, one row each: number, name, tastes, count and unit, amount.
 */
public final class ReserveAdapter extends BaseAdapter {
    public final ReserveActivity activity;
    public final String deskName;
    public final boolean preOrder;

    public ReserveAdapter(ReserveActivity activity, String deskName, boolean preOrder) {
        this.activity = activity;
        this.deskName = deskName;
        this.preOrder = preOrder;
    }

    private List dishes() {
        return this.activity.deskDetailInfo.getmDeskDishInfos();
    }

    @Override
    public int getCount() {
        // A null detail gives an empty list, while getItem and getView read the detail without
        // this check and rely on being asked only when the count is above zero.
        return this.activity.deskDetailInfo == null ? 0 : dishes().size();
    }

    @Override
    public Object getItem(int position) {
        return dishes().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused only when it is a TextView; otherwise a new one is made.
        TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(this.activity);
        row.setPadding(16, 12, 16, 12);
        row.setTextSize(18.0f);
        row.setTextColor(Color.BLACK);
        DeskDishInfo dish = (DeskDishInfo) dishes().get(position);
        // Drops trailing zeros and keeps at most two decimals: a count of 2.0 prints as 2, and
        // 3.456 prints as 3.46.
        DecimalFormat df = new DecimalFormat("####.##");
        String flavors = dish.getmFlavorNames() == null ? "" : dish.getmFlavorNames();
        // Rows are numbered from 1, so position 0 shows as "1、".
        row.setText((position + 1) + "、" + dish.getmDishInfoName() + "  " + flavors + "  "
                + df.format(dish.getmCount()) + dish.getmUnit() + "  " + df.format(dish.getAllPrice()) + AppConfig.currencyUnit);
        return row;
    }
}
