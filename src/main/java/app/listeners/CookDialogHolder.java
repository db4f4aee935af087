package app.listeners;

import com.jaltavio.emenulib.DishDetailDialog;

/**
 * The dish detail dialog and its cook-method list that a cook-method choice (CookSelectionCallback)
 * redraws.
 */
public final class CookDialogHolder {
    public final DishDetailDialog dialog;
    public final DishDetailDialog.CookAdapter adapter;

    public CookDialogHolder(DishDetailDialog dialog, DishDetailDialog.CookAdapter adapter) {
        this.dialog = dialog;
        this.adapter = adapter;
    }
}
