package app.dish;

import android.widget.Button;
import android.widget.TextView;

/**
 * The views of one row of the dish list (main_list_item), filled in by OrderAdapter when it
 * inflates the row.
 */
public final class DishListHolder {
    public TextView nameView;
    public TextView priceView;
    public TextView unitView;
    public TextView countView;
    public Button minusButton;
    public Button orderButton;
    public Button selectedButton;
    public TextView memberPriceView;
    public TextView nameEnView;
}
