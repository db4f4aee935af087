package app.ui;

import android.view.View;

/**
 * Set on the marks laid over a dish cell of the grid (kind 1 the count badge, kind 2 the sold-out
 * mark) so that a tap on them is taken here and does nothing, instead of reaching the cell.
 */
public final class ActionClickListener implements View.OnClickListener {
    public final int kind;

    public ActionClickListener(int kind) {
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
    }
}
