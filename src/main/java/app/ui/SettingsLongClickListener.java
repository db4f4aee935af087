/*
 * Long-pressing the view opens the settings dialog with flag true, and returning true marks the
 * long press as consumed.
 */
package app.ui;

import android.view.View;

import app.util.DialogUtil;

import com.jaltavio.emenupad.SettingsActivity;

public final class SettingsLongClickListener implements View.OnLongClickListener {
    public final SettingsActivity activity;

    public SettingsLongClickListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onLongClick(View view) {
        DialogUtil.showSettingsDialog(activity, true);
        return true;
    }
}
