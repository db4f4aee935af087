/*
 * Holds direct references to the views of one dish-grid cell so that binding code can reach them
 * without searching the cell again. The constructor fills every view field once from the inflated
 * cell; only position is left for outside code to set.
 */
package app.dish;

import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltavio.emenupad.R;

/**
 * The views of one cell of the dish grid (grid_dish_item_radius / dark_grid_dish_item), looked up
 * once when DishGridAdapter creates the cell (the adapter itself is not kept). position is the cell's position when it was created.
 */
public final class DishGridHolder {
    /**
     * The only field that is not final and the only one the constructor leaves alone, so it stays
     * 0 until code outside this class assigns it.
     */
    public int position;
    public final TextView nameView;
    public final TextView nameEnView;
    public final TextView priceView;
    public final TextView unitView;
    public final TextView memberPriceView;
    public final TextView statusView;
    public final TextView countView;
    public final ImageView imageView;
    public final ImageView recommendView;
    /**
     * The two add controls and the sold-out mark are typed as plain View, so any view type in the
     * layout can serve under these ids.
     */
    public final View addButton;
    public final View quickAddButton;
    public final View soldOutView;

    /**
     * Each field takes whatever findViewById returns for its id; if the inflated layout has no
     * view with that id, the field is null.
     */
    public DishGridHolder(BaseAdapter adapter, View view) {
        this.nameView = (TextView) view.findViewById(R.id.grid_dish_name);
        this.nameEnView = (TextView) view.findViewById(R.id.grid_dish_name_en);
        this.priceView = (TextView) view.findViewById(R.id.grid_dish_price);
        this.unitView = (TextView) view.findViewById(R.id.grid_dish_unit);
        this.memberPriceView = (TextView) view.findViewById(R.id.grid_dish_member_price);
        this.statusView = (TextView) view.findViewById(R.id.grid_dish_status);
        this.countView = (TextView) view.findViewById(R.id.grid_dish_count);
        this.imageView = (ImageView) view.findViewById(R.id.grid_dish_image);
        this.recommendView = (ImageView) view.findViewById(R.id.grid_dish_recommend);
        this.addButton = view.findViewById(R.id.grid_dish_add);
        this.quickAddButton = view.findViewById(R.id.grid_dish_quick_add);
        this.soldOutView = view.findViewById(R.id.grid_dish_sellout);
    }
}
