package app.listeners;

import android.content.DialogInterface;

import com.jaltavio.emenulib.SetMealDialog;

/**
 * The 确定 button of the set meal's dish search: closes the search and shows the picked dishes in
 * both grids.
 */
public final class SearchConfirmListener implements DialogInterface.OnClickListener {
    public final SetMealDialog dialog;

    public SearchConfirmListener(SetMealDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface d, int which) {
        d.dismiss();
        this.dialog.yiXuanAdapter.notifyDataSetChanged();
        this.dialog.replaceAdapter.notifyDataSetChanged();
    }
}
