package app.ui;

import com.jaltavio.emenupad.abstracttool.SelectAllKouwTool;

public final class KouwTool extends SelectAllKouwTool {
    public final OrderedDishesClickListener2 listener;

    public KouwTool(OrderedDishesClickListener2 listener) {
        super();
        this.listener = listener;
    }

    @Override
    public final void onDataChanged() {
        OrderedDishesClickListener2 listener = this.listener;
        listener.activity.dishAdapter.notifyDataSetChanged();
        listener.activity.updateDeskInfo();
    }
}
