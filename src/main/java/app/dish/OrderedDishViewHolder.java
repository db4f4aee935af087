/*
 * Caches the views of one ordered-dish row: nine text views for its details, five buttons for its
 * actions and one image view. The constructor takes the inflated row and finds each view by its id
 * a single time, so code that fills the row can use these fields instead of searching the view
 * tree again.
 */
package app.dish;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltavio.emenupad.R;

public final class OrderedDishViewHolder {
    public final TextView indexView;
    public final TextView nameView;
    public final TextView countView;
    public final TextView suspendCountView;
    public final TextView totalPriceView;
    public final TextView tasterView;
    public final TextView stateView;
    public final TextView waiterView;
    public final TextView timeView;
    public final Button deleteButton;
    public final Button levelButton;
    public final Button modifyButton;
    public final Button addButton;
    public final Button decButton;
    public final ImageView imageView;

    /**
     * view must be the row layout that holds these ids; findViewById returns null for an id it
     * cannot find, and that null is stored in the field.
     */
    public OrderedDishViewHolder(View view) {
        this.indexView = ((TextView) view.findViewById(R.id.ordered_dish_item_index));
        this.nameView = ((TextView) view.findViewById(R.id.ordered_dish_item_name));
        this.countView = ((TextView) view.findViewById(R.id.ordered_dish_item_count));
        this.suspendCountView = ((TextView) view.findViewById(R.id.ordered_dish_suspend_count));
        this.totalPriceView = ((TextView) view.findViewById(R.id.ordered_dish_item_total_price));
        this.tasterView = ((TextView) view.findViewById(R.id.order_dish_item_taster));
        this.stateView = ((TextView) view.findViewById(R.id.ordered_dish_item_state));
        this.waiterView = ((TextView) view.findViewById(R.id.ordered_dish_item_waiter));
        this.timeView = ((TextView) view.findViewById(R.id.ordered_dish_item_time));
        this.deleteButton = ((Button) view.findViewById(R.id.btn_order_item_del));
        this.levelButton = ((Button) view.findViewById(R.id.btn_order_item_level));
        this.modifyButton = ((Button) view.findViewById(R.id.btn_order_item_modify));
        this.addButton = ((Button) view.findViewById(R.id.btn_order_item_add));
        this.decButton = ((Button) view.findViewById(R.id.btn_order_item_dec));
        this.imageView = ((ImageView) view.findViewById(R.id.ordered_dish_item_selected));
    }
}
