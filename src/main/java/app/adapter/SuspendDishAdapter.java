/*
 * Turns each of a desk's dishes into one plain text row showing its name, its ordered count and
 * unit, and how many are held back. The list is used as given, and each element is cast to
 * DeskDishInfo in getView. A row's id is simply its position.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jaltavio.emenulib.vo.DeskDishInfo;

import java.text.DecimalFormat;
import java.util.List;

/**
 * The dishes of a desk with the quantity held back (等叫) of each: name, ordered count and unit,
 * held count.
 */
public final class SuspendDishAdapter extends BaseAdapter {
    public final Context context;
    public final List dishes;

    public SuspendDishAdapter(Context context, List dishes) {
        this.context = context;
        this.dishes = dishes;
    }

    @Override
    public int getCount() {
        return this.dishes.size();
    }

    @Override
    public Object getItem(int position) {
        return this.dishes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // An old row is reused only when it is a TextView. Padding, size and colour are set again
        // each time, so a reused row looks the same as a new one.
        TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(this.context);
        row.setPadding(16, 12, 16, 12);
        row.setTextSize(18.0f);
        row.setTextColor(Color.BLACK);
        DeskDishInfo dish = (DeskDishInfo) this.dishes.get(position);
        // The pattern drops trailing zeros and keeps at most two decimals, so 3.0 shows as "3",
        // 2.5 as "2.5" and 1.234 as "1.23".
        DecimalFormat df = new DecimalFormat("####.##");
        row.setText(dish.getmDishInfoName() + "  " + df.format(dish.getmCount()) + dish.getmUnit()
                + "  等叫 " + df.format(dish.getSuspendQty()));
        return row;
    }
}
