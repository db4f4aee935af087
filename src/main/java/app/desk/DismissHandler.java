package app.desk;

import android.content.DialogInterface;

import app.dish.DishGridAdapter;

import com.jaltavio.emenupad.MainActivity;

/**
 * Redraws the dish menu when a dish dialog opened from it closes, since dishes may have been added.
 * Kind 1: a dish dialog of the grid (target the DishGridAdapter). Kind 2: the ordered-food dialog
 * of the text list (target the MainActivity), which may open again afterwards.
 */
public final class DismissHandler implements DialogInterface.OnDismissListener {
    public final int kind;
    public final Object target;

    public DismissHandler(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (kind == 1) {
            DishGridAdapter adapter = (DishGridAdapter) target;
            adapter.notifyDataSetChanged();
            adapter.activity.refreshOrderSummary();
            return;
        }
        MainActivity activity = (MainActivity) target;
        activity.detailShowing = false;
        activity.refreshDishList();
        activity.refreshOrderSummary();
    }
}
