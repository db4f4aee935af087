package order;

import android.view.View;
import android.widget.TextView;

/**
 * One ordered-dish row whose count is being changed: the row, selected once the change is done,
 * and its views, whose count text then shows the new count.
 */
public final class OrderItemHolder {
    public final View rowView;
    public final Views views;

    public OrderItemHolder(View rowView, TextView countText) {
        this.rowView = rowView;
        this.views = new Views(countText);
    }

    /** The row's views that are rewritten. */
    public static final class Views {
        public final TextView countText;

        public Views(TextView countText) {
            this.countText = countText;
        }
    }
}
