/*
 * Subclasses SelectAllKouwTool so that any change to its data refreshes the dish adapter and desk
 * details of the activity held by the OrderedDishesButtonListener that created it.
 */
package app.ui;

import com.jaltavio.emenupad.abstracttool.SelectAllKouwTool;

public final class KouwTool extends SelectAllKouwTool {
    public final OrderedDishesButtonListener listener;

    public KouwTool(OrderedDishesButtonListener listener) {
        super();
        this.listener = listener;
    }

    @Override
    public final void onDataChanged() {
        listener.activity.dishAdapter.notifyDataSetChanged();
        listener.activity.updateDeskInfo();
    }
}
