/*
 * Shows the current desk's order lines in a ListView. The adapter keeps no copy of its own: every
 * count, item and row reads the desk's live line list from DataStore. A change to that list
 * therefore appears only after notifyDataSetChanged runs, which is the job of the DelayedTask 14
 * given to both dialogs.
 */
package app.dish;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import app.listeners.ImageLoader;
import app.menu.loader.DataStore;
import app.ui.DelayedTask;
import app.util.Formats;

import com.jaltavio.emenulib.vo.DeskDishInfo;

import java.util.ArrayList;

/**
 * The current desk's order lines in a list: a tap adds one more of the line's dish, a long press
 * asks to delete the dish's unsent lines. DelayedTask 14 saves the desk and redraws the list.
 */
public class OrderListPanel {

    public final Context context;
    public final BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return lines().size();
        }

        @Override
        public Object getItem(int position) {
            return lines().get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            if (view == null) {
                // simple_list_item_1 has a TextView as its root, which is why the row view can be
                // cast to TextView.
                view = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
            }
            DeskDishInfo line = lines().get(position);
            ((TextView) view).setText(line.getmDishInfoName() + "  x" + Formats.number(line.getmCount())
                    + (line.getmState() == 101 ? "  未下单" : ""));
            return view;
        }
    };

    public OrderListPanel(Context context, ListView listView) {
        this.context = context;
        listView.setAdapter(adapter);
        // The line is looked up by position when the click happens, against the live list.
        listView.setOnItemClickListener((parent, view, position, id) -> ImageLoader.getInstance()
                .showQuickDialog(lines().get(position).getFoodInfo(), new DelayedTask(14, this)));
        listView.setOnItemLongClickListener((parent, view, position, id) -> {
            ImageLoader.getInstance().showDeleteDialog(lines().get(position).getFoodInfo(), new DelayedTask(14, this));
            // Returning true consumes the long press, so the item click listener does not fire for
            // the same touch.
            return true;
        });
    }

    /**
     * The current desk is fetched on every call, so after a desk switch the list shows the new
     * desk's lines once it redraws.
     */
    private static ArrayList<DeskDishInfo> lines() {
        return DataStore.getInstance().getNowDesk().detail.getmDeskDishInfos();
    }
}
