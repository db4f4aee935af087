/*
 * Handles a tap on a category group. Top-level groups notify the adapter's selection listener, and
 * a group with children switches to its first child's section. Expansion then toggles, so opening
 * one group closes the one recorded in CoverItem.expandedGroup. Returning true consumes the click,
 * so the list's own expand and collapse doesn't run.
 */
package app.cover;

import android.view.View;
import android.widget.ExpandableListView;

import app.dish.CategoryItem;

// Group click listener for the expandable dish menu on the cover image
public final class GroupClickHandler implements ExpandableListView.OnGroupClickListener {
    public final CoverItem item;

    public GroupClickHandler(CoverItem item) {
        this.item = item;
    }

    @Override
    public final boolean onGroupClick(ExpandableListView parent, View view, int groupPos, long id) {
        CoverItem ci = this.item;

        String parentCode = ((CategoryItem) ci.adapter.groups.get(groupPos)).parentCode;
        if (parentCode == null || ((CategoryItem) ci.adapter.groups.get(groupPos)).code.equals(parentCode)) {
            ci.adapter.selectionListener.select(groupPos, 0, false);
        }

        if (((CategoryItem) ci.adapter.groups.get(groupPos)).childCodes.size() > 0) {
            CoverItem.selectSection((String) ((CategoryItem) ci.adapter.groups.get(groupPos)).childCodes.get(0));
        }

        if (((CategoryItem) ci.adapter.groups.get(groupPos)).childCodes.size() > 0) {
            // If a different group is open, it is collapsed and this one opened; if this group is
            // open, it closes; if none is open, this one expands.
            int prev = CoverItem.expandedGroup;
            if (prev != -1) {
                if (prev != groupPos) {
                    ci.listView.collapseGroup(CoverItem.expandedGroup);
                    ci.listView.expandGroup(groupPos);
                    CoverItem.expandedGroup = groupPos;
                } else {
                    ci.listView.collapseGroup(CoverItem.expandedGroup);
                    CoverItem.expandedGroup = -1;
                }
            } else {
                ci.listView.expandGroup(groupPos);
                CoverItem.expandedGroup = groupPos;
            }
        }

        return true;
    }
}
