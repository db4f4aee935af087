package app.dish;

import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Objects;

/**
 * Highlights the clicked category tab, resets the other tabs and reports
 * the selection to the adapter's selection listener.
 */
public final class TabClickListener implements View.OnClickListener {
    /** Owning list adapter. */
    public final ExpandableDishAdapter group;
    /** Category index for the clicked tab. */
    public final int groupIndex;
    /** Child index selected by the tab. */
    public final int childIndex;
    /** Tab being activated. */
    public final TextView tab;

    /**
     * Creates a new tab listener.
     *
     * @param group owning adapter
     * @param groupIndex category index
     * @param childIndex child index
     * @param tab tab view being activated
     */
    public TabClickListener(ExpandableDishAdapter group, int groupIndex, int childIndex, TextView tab) {
        this.group = group;
        this.groupIndex = groupIndex;
        this.childIndex = childIndex;
        this.tab = tab;
    }

    /**
     * Highlights this tab, resets the others and forwards the selection.
     */
    @Override
    public void onClick(View view) {
        ExpandableDishAdapter group = this.group;
        int groupIndex = this.groupIndex;
        group.getGroup(groupIndex).getClass();
        // Every tab, this one included, is reset first. This tab is restyled afterwards, so the
        // reset must come before it.
        for (TextView other : (ArrayList<TextView>) group.childViews) {
            other.setBackgroundResource(ExpandableDishAdapter.childBackground);
            other.setTextColor(group.normalTextColor);
            Objects.toString(other.getTag());
        }
        this.tab.setTextColor(group.selectedTextColor);
        this.tab.setBackgroundResource(ExpandableDishAdapter.childSelectedBackground);
        // selectedChild is static, so it is shared by every adapter.
        ExpandableDishAdapter.selectedChild = this.childIndex;
        // selectionListener must be set before any tab can be clicked.
        this.group.selectionListener.select(this.groupIndex, this.childIndex, false);
    }
}
