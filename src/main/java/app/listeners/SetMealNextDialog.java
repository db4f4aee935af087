/*
 * Shows a full-screen dialog for one set meal, listing each group of choices with its picked dish,
 * plus a count for the whole meal. Setup fixes each group's dish count and fills in a meal price
 * from the picked dishes when the meal has none. It also clears the picked dishes' flavour ids and
 * ZfPrice. The add and reduce buttons change the meal count on both the number view and the dish.
 * Closing or cancelling restores the group counts and the fallback price before cancel().
 * NextAdapter draws the group rows, and their buttons go to SetMealItemClickListener.
 */
package app.listeners;

import app.menu.loader.MenuDataLoader;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jaltavio.emenulib.R;
import com.jaltavio.emenulib.vo.DeskDishInfo;
import com.jaltavio.emenulib.vo.FoodInfo;
import com.jaltavio.emenulib.vo.SetMealInfo;

import java.text.DecimalFormat;
import java.util.List;

public final class SetMealNextDialog extends Dialog
        implements View.OnClickListener {
    public Button cancelButton;
    public Button closeButton;
    public final Context context;
    public final FoodInfo foodInfo;
    public final DeskDishInfo dishInfo;
    /**
     * One entry per group: dishes holds the choices, selectedIndex the picked one, and count the
     * quantity given to the dish when the group has only one.
     */
    public final List<SetMealInfo> items;
    /**
     * When true, refreshPrice never replaces the meal price with the sum of the picked dishes.
     */
    public final boolean keepPrice;
    public NextAdapter adapter;
    public TextView nameView;
    public Button sendButton;
    /**
     * Set to true only by the send button, just before it clicks the confirm button; nothing in
     * this class clears it.
     */
    public boolean sendRequested = false;
    public TextView numberView;
    public Button confirmButton;

    public SetMealNextDialog(Context context, FoodInfo meal, DeskDishInfo dish, List<SetMealInfo> options, boolean keepPrice) {
        super(context, R.style.dialog_fullscreen);
        this.context = context;
        this.foodInfo = meal;
        this.dishInfo = dish;
        this.items = options;
        this.keepPrice = keepPrice;
    }

    /**
     * Recomputes only when the meal's own price is 0 or less and keepPrice is false. The meal
     * price then becomes the sum of getAllPrice over the dish at each group's selectedIndex, which
     * must be a valid index even in single-dish groups. The title is always rewritten, so nameView
     * must already be found.
     */
    public final void refreshPrice() {
        if (foodInfo.getPrice() <= 0 && !keepPrice) {
            float total = 0;

            for (int i = 0; i < items.size(); i++) {
                DeskDishInfo current = items.get(i).dishes.get(items.get(i).selectedIndex);
                total += current.getAllPrice();
            }

            dishInfo.setmPrice(total);
        }
        nameView.setText(dishInfo.getmDishInfoName()
                + "(" + dishInfo.getmPrice() + "/" + dishInfo.getmUnit() + ")");
    }

    @Override
    public final void onClick(View v) {
        int id = v.getId();

        // Closing undoes edits to the group counts. A single-dish group's dish gets the group's
        // count back, and in any other group the picked dish gets its replace quantity.
        if (id == R.id.taocan_next_close || id == R.id.taocan_next_quxiao) {
            for (int x = 0; x < items.size(); x++) {
                if (items.get(x).dishes.size() == 1) {
                    float count = items.get(x).count;
                    items.get(x).dishes.get(0).setmCount(count);
                } else {
                    DeskDishInfo info = items.get(x).dishes.get(items.get(x).selectedIndex);
                    info.setmCount(info.getmCanReplaceDishQty());
                }
            }

            // A meal without a price gets the sum of price times count over the picked dishes:
            // picked dishes at 10 x 1 and 5 x 2 give 20.
            if (dishInfo.getmPrice() <= 0) {
                float total = 0;
                for (int i = 0; i < items.size(); i++) {
                    float cur = items.get(i).dishes.get(items.get(i).selectedIndex).getmPrice();
                    total += cur * items.get(i).dishes.get(items.get(i).selectedIndex).getmCount();
                }
                dishInfo.setmPrice(total);
            }

            cancel();
            return;
        } else if (id == R.id.taocan_next_tc_reduce) {
            float count = MenuDataLoader.toFloat(numberView.getText().toString());
            // The count never steps down from 1 or less, but a fractional count can drop below 1:
            // 1.5 goes to 0.5.
            if (count > 1) {
                count -= 1;
                numberView.setText(String.valueOf(count));
                dishInfo.setmCount(count);
                return;
            }
            return;
        } else if (id == R.id.taocan_next_tc_add) {
            float count = MenuDataLoader.toFloat(numberView.getText().toString());
            // No upper limit; neither this nor reduce calls refreshPrice, so the title price is
            // left as it was.
            count += 1;
            numberView.setText(String.valueOf(count));
            dishInfo.setmCount(count);
            return;
        } else if (id == R.id.taocan_next_send) {
            // Reached only in the PLUTUS edition, since only there does the send button get this
            // listener.
            sendRequested = true;
            confirmButton.performClick();
            return;
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.taocan_next_dialog);

        closeButton = findViewById(R.id.taocan_next_close);
        cancelButton = findViewById(R.id.taocan_next_quxiao);
        closeButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        nameView = findViewById(R.id.taocan_next_name);
        findViewById(R.id.taocan_next_tc_add).setOnClickListener(this);
        findViewById(R.id.taocan_next_tc_reduce).setOnClickListener(this);

        // Only the PLUTUS edition shows and wires the send button; elsewhere sendButton stays
        // null.
        if (AppConfig.edition.equals("PLUTUS")) {
            sendButton = findViewById(R.id.taocan_next_send);
            sendButton.setVisibility(View.VISIBLE);
            sendButton.setOnClickListener(this);
        }

        // Same count reset as on close, so each open starts from the group defaults.
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).dishes.size() == 1) {
                items.get(i).dishes.get(0)
                        .setmCount(items.get(i).count);
            } else {
                DeskDishInfo now = items.get(i).dishes.get(items.get(i).selectedIndex);
                now.setmCount(now.getmCanReplaceDishQty());
            }
        }

        // Same fallback price as on close; refreshPrice below can then replace it with the
        // getAllPrice sum.
        if (dishInfo.getmPrice() <= 0) {
            float total = 0;
            for (int i = 0; i < items.size(); i++) {
                float cur = items.get(i).dishes.get(items.get(i).selectedIndex).getmPrice();
                total += cur * items.get(i).dishes.get(items.get(i).selectedIndex).getmCount();
            }
            dishInfo.setmPrice(total);
        }
        nameView.setText(dishInfo.getmDishInfoName()
                + "(" + dishInfo.getmPrice() + "/" + dishInfo.getmUnit() + ")");

        refreshPrice();

        final RecyclerView list = findViewById(R.id.recyclerView_next);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);

        list.setLayoutManager(layoutManager);

        // YAZUO gets a row layout with a picture; the adapter copes with layouts that have no
        // image view.
        if (AppConfig.edition.equals("YAZUO")) {
            adapter = new NextAdapter(R.layout.list_next_item_with_image, items);
        } else {
            adapter = new NextAdapter(R.layout.list_next_item, items);
        }

        adapter.setOnItemChildClickListener(new SetMealItemClickListener(this));

        list.setAdapter(adapter);

        // confirmButton and numberView stay null until here, so onClick needs onCreate to have
        // finished.
        confirmButton = findViewById(R.id.taocan_next_queding);
        numberView = findViewById(R.id.taocan_next_tc_number);


        // Each group's picked dish loses its flavour ids and ZfPrice before the last refreshPrice
        // and the list redraw.
        for (int i = 0; i < items.size(); i++) {
            DeskDishInfo info = items.get(i).dishes.get(items.get(i).selectedIndex);
            info.setmFlavorIds("");
            info.setZfPrice(0);
        }

        // Taps on the count go to ActionClickListener with code 3 and this dialog.
        ActionClickListener clickListener = new ActionClickListener(3, this);
        numberView.setOnClickListener(clickListener);

        // Refreshes again after the reset above, and redraws the list so the rows show the counts
        // set earlier.
        refreshPrice();
        adapter.notifyDataSetChanged();
    }

    @Override
    public final void onStart() {
        // The window is non-focusable while super.onStart() shows it and the full-screen flags are
        // applied. It is made focusable again afterwards so it can still take input.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        super.onStart();
        Window window = getWindow();
        // ColorDrawable(0) is fully transparent, so only the layout itself is drawn.
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN);
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }
    /**
     * One row per group of the set meal: its number, the chosen dish with its flavours and count,
     * and the buttons SetMealItemClickListener handles (picture, add, cook method, reduce).
     */
    public final class NextAdapter extends BaseQuickAdapter {
        public NextAdapter(int layoutResId, List data) {
            super(layoutResId, data);
        }

        @Override
        public void convert(BaseViewHolder holder, Object row) {
            SetMealInfo item = (SetMealInfo) row;
            // Rows are numbered from 1.
            holder.setText(R.id.taocan_item_index, String.valueOf(holder.getLayoutPosition() + 1));
            // A single-dish group always shows its only dish, whatever selectedIndex holds.
            int i = item.dishes.size() == 1 ? 0 : item.selectedIndex;
            // A group whose selection is out of range keeps what the reused row showed.
            if (i < 0 || i >= item.dishes.size()) {
                return;
            }
            DeskDishInfo dish = item.dishes.get(i);
            // Up to two decimals with no trailing zeros: 2.0 shows as 2 and 1.5 as 1.5.
            holder.setText(R.id.taocan_number1, new DecimalFormat("#.##").format(dish.getmCount()));
            holder.setText(R.id.taocan_dishname, dish.getmDishInfoName() + "[" + dish.getmFlavorNames() + "]")
                    .addOnClickListener(R.id.imageView_dish)
                    .addOnClickListener(R.id.taocan_add)
                    .addOnClickListener(R.id.taocan_zuofa)
                    .addOnClickListener(R.id.taocan_reduce);
            // Layouts without imageView_dish give null here and skip the image. Loading needs
            // context to be an Activity, or the cast throws.
            ImageView image = holder.getView(R.id.imageView_dish);
            if (image != null) {
                ImageLoader.loadImage((Activity) context, dish.getFoodInfo(), image);
            }
        }
    }
}
