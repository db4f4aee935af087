/*
 * Builds the rows of a two-level category list from a list of CategoryItem: each group row shows
 * the item's title and each child row shows one of its child names. Both kinds of row are plain
 * TextViews made in code rather than inflated, and the same two static positions drive
 * highlighting in every instance. The highlight rules differ: a group gets the selected background
 * only when it has no children, while a child must match both positions. Each row's tag holds its
 * own position.
 */
package app.dish;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import app.ui.OrderClickHandler;

import java.util.ArrayList;

/**
 * The category list: one row per top-level dish type (CategoryItem) and one row per child type.
 * The selected group and child are shared by every list. On a screen that is itself the
 * selection listener (the menu), the rows take the clicks and report them to it; elsewhere (the
 * cover) the list's own group and child listeners do.
 */
public final class ExpandableDishAdapter extends BaseExpandableListAdapter {
    /**
     * The rows read these only while getGroupView or getChildView runs, so a change shows only
     * after the list redraws its rows.
     */
    public static int selectedGroup = 0;
    public static int selectedChild = 0;
    /**
     * Resource ids passed to setBackgroundResource; because they are static, changing one
     * recolours the rows of every adapter the next time they are drawn.
     */
    public static int groupBackground = android.R.color.transparent;
    public static int groupSelectedBackground = android.R.color.holo_orange_dark;
    public static int childBackground = android.R.color.transparent;
    public static int childSelectedBackground = android.R.color.holo_orange_light;

    public final Context context;
    /**
     * Must hold CategoryItem objects; the row and count methods cast each element and would throw
     * on anything else.
     */
    public ArrayList groups = new ArrayList();
    public SelectionListener selectionListener;
    /**
     * newRow adds every TextView it creates here and nothing in this class removes them; recycled
     * rows are not added a second time.
     */
    public final ArrayList groupViews = new ArrayList();
    public final ArrayList childViews = new ArrayList();
    public int normalTextColor = Color.DKGRAY;
    // Readable on the selected backgrounds and on the clear one of a selected group with children.
    public int selectedTextColor = Color.BLACK;

    public ExpandableDishAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getGroupCount() {
        return this.groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return ((CategoryItem) this.groups.get(groupPosition)).childNames.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this.groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return ((CategoryItem) this.groups.get(groupPosition)).childNames.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, which is why hasStableIds returns false: the same id names a
        // different category after groups changes.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        TextView view = newRow(convertView, this.groupViews, 20.0f);
        CategoryItem item = (CategoryItem) this.groups.get(groupPosition);
        view.setText(item.title);
        view.setTag(groupPosition);
        // A group with children is left on the clear background, because the selected child row
        // carries the highlight. For example, with selectedGroup 2 and three children, group 2
        // keeps the clear background but takes selectedTextColor, and only the child at
        // selectedChild gets childSelectedBackground.
        boolean selected = groupPosition == selectedGroup && item.childNames.size() == 0;
        view.setBackgroundResource(selected ? groupSelectedBackground : groupBackground);
        view.setTextColor(groupPosition == selectedGroup ? this.selectedTextColor : this.normalTextColor);
        // The context never changes for an adapter, so either every row gets a click handler or
        // none does, and a recycled row never keeps a handler from the other case.
        if (this.context instanceof SelectionListener) {
            view.setOnClickListener(new OrderClickHandler(3, this, view));
        }
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        TextView view = newRow(convertView, this.childViews, 17.0f);
        CategoryItem item = (CategoryItem) this.groups.get(groupPosition);
        view.setText((String) item.childNames.get(childPosition));
        view.setTag(childPosition);
        // Both positions must match. Testing selectedChild alone would highlight the same child
        // index in every group.
        boolean selected = groupPosition == selectedGroup && childPosition == selectedChild;
        view.setBackgroundResource(selected ? childSelectedBackground : childBackground);
        view.setTextColor(selected ? this.selectedTextColor : this.normalTextColor);
        if (this.context instanceof SelectionListener) {
            // A new listener is made on every bind, so a recycled row always reports the positions
            // it shows now, not the ones it showed before.
            view.setOnClickListener(new TabClickListener(this, groupPosition, childPosition, view));
        }
        return view;
    }

    // Reuses the recycled row, or makes a new one and keeps it in views.
    private TextView newRow(View convertView, ArrayList views, float textSize) {
        // A recycled row keeps the size, padding and layout set when it was made; the callers
        // overwrite its text, tag, background and colour.
        if (convertView instanceof TextView) {
            return (TextView) convertView;
        }
        TextView view = new TextView(this.context);
        // List rows need AbsListView.LayoutParams; full width lets the centred text and the
        // background span the row.
        view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        view.setGravity(Gravity.CENTER);
        view.setPadding(8, 16, 8, 16);
        // setTextSize with a float alone takes scaled pixels; the padding on the line above is in
        // raw pixels.
        view.setTextSize(textSize);
        views.add(view);
        return view;
    }
}
