package app.dish;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import app.dialog.UiMessageHandler;
import app.menu.loader.DataStore;
import app.util.Formats;

import com.jaltavio.emenulib.vo.DeskDetailInfo;
import com.jaltavio.emenulib.vo.DeskDishInfo;
import com.jaltavio.emenulib.vo.RefundInfo;
import com.jaltavio.emenupad.OrderedDishesActivity;
import com.jaltavio.emenupad.R;

import java.util.ArrayList;

/**
 * The ordered-dish list of OrderedDishesActivity: one row per line of the current desk's order.
 * Lines not yet sent (state 101) are changed locally with +, - and delete; deleting a sent line
 * asks for a return reason and quantity, which handler (UiMessageHandler's default branch) carries
 * on with. A long press opens the line's detail.
 */
public final class HandlerHolder extends BaseAdapter {
    public final OrderedDishesActivity context;
    public final UiMessageHandler handler = new UiMessageHandler(5, this);
    public ArrayList items = new ArrayList();
    public DeskDishInfo selectedDish;
    public boolean loggedIn;
    // The line being returned, its count before the change, and the failure if the return failed.
    public DeskDishInfo dish;
    public float oldCount;
    public Exception error;
    public ArrayList reasons;
    public int reasonIndex;
    public ProgressDialog progressDialog;

    public HandlerHolder(OrderedDishesActivity activity) {
        this.context = activity;
        this.items = new ArrayList(currentDetail().getmDeskDishInfos());
    }

    private static DeskDetailInfo currentDetail() {
        return DataStore.getInstance().getNowDesk().detail;
    }

    /** Takes the lines again from the current desk before redrawing; the screen's total and header follow. */
    @Override
    public void notifyDataSetChanged() {
        items = new ArrayList(currentDetail().getmDeskDishInfos());
        super.notifyDataSetChanged();
        context.updateTotalPrice();
        context.updateDeskInfo();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        OrderedDishViewHolder holder;
        if (view == null) {
            view = context.getLayoutInflater().inflate(R.layout.ordered_dish_item, parent, false);
            holder = new OrderedDishViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (OrderedDishViewHolder) view.getTag();
        }
        DeskDishInfo line = (DeskDishInfo) items.get(position);
        boolean unsent = line.getmState() == 101;
        holder.indexView.setText(String.valueOf(position + 1));
        holder.nameView.setText(line.getmDishInfoName());
        holder.countView.setText(Formats.number(line.getmCount()));
        holder.suspendCountView.setText(line.getSuspendQty() > 0 ? Formats.number(line.getSuspendQty()) : "");
        holder.totalPriceView.setText(Formats.number(line.getAllPrice()));
        holder.tasterView.setText(line.getmFlavorNames());
        holder.stateView.setText(unsent ? "未下单" : "已下单");
        holder.waiterView.setText(line.getmWaiterID());
        holder.timeView.setText(line.getmStartTime());
        holder.imageView.setVisibility(line == selectedDish ? View.VISIBLE : View.INVISIBLE);
        holder.addButton.setVisibility(unsent ? View.VISIBLE : View.GONE);
        holder.decButton.setVisibility(unsent ? View.VISIBLE : View.GONE);
        holder.addButton.setOnClickListener(v -> changeCount(line, 1.0f));
        holder.decButton.setOnClickListener(v -> changeCount(line, -1.0f));
        holder.deleteButton.setOnClickListener(v -> delete(line));
        OrderedDishLongClickListener detail = new OrderedDishLongClickListener(this, position, 0);
        view.setOnLongClickListener(detail);
        holder.modifyButton.setOnClickListener(v -> detail.onLongClick(v));
        holder.levelButton.setVisibility(unsent ? View.GONE : View.VISIBLE);
        holder.levelButton.setOnClickListener(v -> hasten(line));
        return view;
    }

    /** A sent line's kitchen call: the first item marks it done (type 2), the others hasten it (type 3). */
    private void hasten(DeskDishInfo line) {
        ArrayList levels = new ArrayList(java.util.Arrays.asList("划菜", "一催", "二催", "三催"));
        new AlertDialog.Builder(context).setTitle(line.getmDishInfoName())
                .setItems((String[]) levels.toArray(new String[0]), new app.listeners.OrderConfirmListener(context, line, levels,
                        new OrderRefreshCallback(new OrderRefreshHolder(this), 0)))
                .setNegativeButton("取消", null).show();
    }

    /** Lines of state 101 only; a count that would drop below 1 removes the line. */
    private void changeCount(DeskDishInfo line, float step) {
        DeskDetailInfo detail = currentDetail();
        float count = line.getmCount() + step;
        if (count < 1.0f) {
            detail.getmDeskDishInfos().remove(line);
        } else {
            line.setmCount(count);
        }
        detail.saveOrders2disk();
        notifyDataSetChanged();
    }

    private void delete(DeskDishInfo line) {
        if (line.getmState() == 101) {
            DeskDetailInfo detail = currentDetail();
            detail.getmDeskDishInfos().remove(line);
            detail.saveOrders2disk();
            notifyDataSetChanged();
            return;
        }
        // A sent line is returned: reasons of type "01" are offered, or those without a type.
        ArrayList all = DataStore.getInstance().getOrderCache().getReasons();
        reasons = new ArrayList();
        for (Object o : all) {
            if (((RefundInfo) o).type.equals("01")) {
                reasons.add(o);
            }
        }
        if (reasons.size() == 0) {
            for (Object o : all) {
                if (((RefundInfo) o).type.equals("")) {
                    reasons.add(o);
                }
            }
        }
        String[] names = new String[reasons.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = ((RefundInfo) reasons.get(i)).name;
        }
        new AlertDialog.Builder(context).setTitle("选择退菜原因 [ " + line.getmDishInfoName() + " ]")
                .setItems(names, (d, which) -> {
                    dish = line;
                    reasonIndex = which;
                    handler.sendEmptyMessage(2);
                })
                .setNegativeButton("取消", null).show();
    }

    /** Opens a line's detail once the user is logged in (OrderedDishLongClickListener kind 1). */
    public void openDish(DeskDishInfo line) {
        selectedDish = line;
        new OrderedDishLongClickListener(this, items.indexOf(line), 0).onLongClick(null);
    }
}
