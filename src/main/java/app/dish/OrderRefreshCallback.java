/*
 * Reacts to the outcome of an action on the ordered-dish list held by an OrderRefreshHolder.
 * Errors are always shown on the list's screen; kind 0 saves the current desk's orders to disk and
 * redraws the list, while any other kind submits the current desk's order with 0 and passes the
 * reply to an ObserverCallback built with 4 and the list.
 */
package app.dish;

import app.dialog.DialogCallback;
import app.listeners.ObserverCallback;
import app.menu.loader.DataStore;
import app.ui.OrderSender;
import app.util.DialogUtil;

import com.jaltavio.emenulib.vo.CookMethodInfo;

public final class OrderRefreshCallback
        implements DialogCallback {
    public final OrderRefreshHolder owner;
    public final int kind;

    public OrderRefreshCallback(OrderRefreshHolder owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void handleError(String message) {
        // The error shows on the list's screen for every kind.
        DialogUtil.showMessage(((HandlerHolder) owner.adapter).context, message);
    }

    @Override
    public final void handleResult(Object result) {
        switch (kind) {
            case 0:
                DataStore.getInstance().getNowDesk().detail.saveOrders2disk();
                ((HandlerHolder) owner.adapter).notifyDataSetChanged();
                return;
            default:
                {
                    HandlerHolder adapter = (HandlerHolder) owner.adapter;
                    OrderSender.getInstance();
                    CookMethodInfo desk = DataStore.getInstance().getNowDesk();
                    OrderSender.submitOrder(adapter.context, desk, 0).subscribe(new ObserverCallback(4, adapter));
                    return;
                }
        }
    }
}
