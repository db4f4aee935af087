package app.cover;

import android.view.View;
import android.widget.ExpandableListView;

import app.dish.CategoryItem;

/**
 * Child click listener of the cover's category list: a tapped sub-category jumps to the page of
 * its section, as a group click does for the group's first child.
 */
public final class DataLoader implements ExpandableListView.OnChildClickListener {

    @Override
    public boolean onChildClick(ExpandableListView parent, View view, int groupPosition, int childPosition, long id) {
        CategoryItem group = (CategoryItem) parent.getExpandableListAdapter().getGroup(groupPosition);
        CoverItem.selectSection((String) group.childCodes.get(childPosition));
        return true;
    }
}
