/*
 * Answers results and number confirmations on the ordered-dishes screen. A confirmation sends the
 * pending order quietly for the current desk, or first asks for a desk when none is chosen.
 * Results and failures are shown to the user, and how they are shown depends on actionId.
 */
package app.ui;

import app.dialog.ResultCallback;
import app.listeners.NumberConfirmListener;
import app.menu.loader.DataStore;
import app.util.DialogUtil;

import com.jaltavio.emenulib.vo.DeskDetailInfo;
import com.jaltavio.emenupad.OrderedDishesActivity;

public final class OrderedDishesCallback implements ResultCallback, NumberConfirmListener {
    public final OrderedDishesActivity activity;

    public final int actionId;

    public OrderedDishesCallback(OrderedDishesActivity activity, int actionId) {
        this.actionId = actionId;
        this.activity = activity;
    }

    @Override
    public void onFailure(String message) {
        // Id 0 ignores failures; every other id shows the message.
        switch (actionId) {
            case 0: {
                break;
            }
            default: {
                DialogUtil.showInfo(activity, message);
            }
        }
    }

    @Override
    public void onConfirm(String billNo, String info) {
        // billNo and info are not read. An empty desk code opens DeskActionTask mode 5 instead of
        // sending, and a send hands its follow-up to DelayedTask 9.
        if (DataStore.getInstance().getNowDesk().code.equals("")) {
            DeskActionTask task = new DeskActionTask(this, activity, 5);
            task.show();
        } else {
            OrderSender orderService = OrderSender.getInstance();
            orderService.sendOrderQuietly(activity, DataStore.getInstance().getNowDesk(), new DelayedTask(9, this));
        }
    }

    @Override
    public void onResult(Object result) {
        switch (actionId) {
            case 0: {
                DeskDetailInfo info = (DeskDetailInfo) result;
                // Id 0 drops the unconfirmed dishes from the returned detail before the saved tip
                // is shown. Other ids keep them and pass true to showTip.
                info.clearUnconfirmedDishs(false);
                OrderSender orderService = OrderSender.getInstance();
                orderService.showTip(activity, "排菜已保存" + info.getInfo(), false);
                return;
            }
            default: {
                DeskDetailInfo info = (DeskDetailInfo) result;
                OrderSender orderService = OrderSender.getInstance();
                orderService.showTip(activity, info.getInfo(), true);
            }
        }
    }
}
