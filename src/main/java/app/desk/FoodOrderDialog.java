/*
 * Shows how many of one dish are still unsent on the current desk and lets the user change that
 * count in place. Plus and delete hand the work to ImageLoader dialogs and redraw through the
 * shared refresher, while minus edits the current desk's detail directly and saves it to disk.
 * Every change ends in refresh, which reads the count again from the desk detail and updates the
 * main screen's order count as well.
 */
package app.desk;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import app.dialog.ResultCallback;
import app.listeners.ImageLoader;
import app.menu.loader.DataStore;
import app.util.Formats;

import com.jaltavio.emenulib.vo.DeskDetailInfo;
import com.jaltavio.emenulib.vo.DeskDishInfo;
import com.jaltavio.emenulib.vo.FoodInfo;
import com.jaltavio.emenupad.MainActivity;
import com.jaltavio.emenupad.R;

/**
 * A dish already on the desk, from the menu's search rows: its unsent count with + (one more),
 * - (one less; the last one removes the line) and delete (all its unsent lines).
 */
public class FoodOrderDialog extends Dialog {

    public final MainActivity activity;
    public final FoodInfo food;

    private TextView countText;

    /** Redraws the count and the menu's order count after a change. */
    private final ResultCallback refresher = new ResultCallback() {
        @Override
        public void onResult(Object result) {
            refresh();
        }

        @Override
        public void onFailure(String message) {
        }
    };

    public FoodOrderDialog(MainActivity activity, FoodInfo food) {
        // The main activity is the dialog's context too, so this dialog belongs to the screen
        // whose order count refresh updates.
        super(activity);
        this.activity = activity;
        this.food = food;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.food_order_dialog);
        ((TextView) findViewById(R.id.food_order_name)).setText(food.getName());
        countText = (TextView) findViewById(R.id.food_order_count);
        findViewById(R.id.food_order_plus).setOnClickListener(v -> ImageLoader.getInstance().showQuickDialog(food, refresher));
        // Minus changes only the first unsent line found for this dish id: a line of 3 becomes 2,
        // while a line of 1 or less is removed from the desk; with no unsent line nothing changes,
        // but the count is still redrawn.
        findViewById(R.id.food_order_minus).setOnClickListener(v -> {
            DeskDetailInfo detail = DataStore.getInstance().getNowDesk().detail;
            DeskDishInfo line = detail.FindUnconfirmDishById(food.getId());
            if (line != null) {
                if (line.getmCount() > 1.0f) {
                    line.setmCount(line.getmCount() - 1.0f);
                } else {
                    detail.getmDeskDishInfos().remove(line);
                }
                // The detail is saved only when a line was actually changed or removed.
                detail.saveOrders2disk();
            }
            refresh();
        });
        findViewById(R.id.food_order_delete).setOnClickListener(v -> ImageLoader.getInstance().showDeleteDialog(food, refresher));
        findViewById(R.id.food_order_close).setOnClickListener(v -> dismiss());
        // This first refresh must come after countText is looked up, since refresh writes into it.
        refresh();
    }

    private void refresh() {
        // The count comes from the desk detail, using a new line built from the dish as the key,
        // so it is always read again rather than kept in this dialog.
        float count = DataStore.getInstance().getNowDesk().detail.getUncomfirmDishSum(new DeskDishInfo(food));
        countText.setText("数量：" + Formats.number(count));
        activity.refreshOrderCount();
    }
}
