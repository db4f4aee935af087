package app.ui;

import android.view.View;

import com.jaltavio.emenupad.MainActivity;

/**
 * The view-model button of the menu screen (kind 3): switches between the picture pages and the
 * text list, as the picture and text buttons do.
 */
public final class ViewModeClickListener implements View.OnClickListener {
    public final int kind;
    public final Object owner;
    public final View view;

    public ViewModeClickListener(int kind, Object owner, View view) {
        this.kind = kind;
        this.owner = owner;
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        MainActivity activity = (MainActivity) owner;
        if (activity.dishPager.getVisibility() == View.VISIBLE) {
            activity.textModeButton.performClick();
        } else {
            activity.pictureModeButton.performClick();
        }
    }
}
