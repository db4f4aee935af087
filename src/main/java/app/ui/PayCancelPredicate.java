/*
 * Examines each payment status result for PayHandler. It copies the reported state into the
 * handler's payment record, appends it to the pay log, and returns true unless the result is
 * pending. While the result is pending and PayStatusQuery has enabled cancelling, it also sends a
 * cancel request for the handler's payment.
 */
package app.ui;

import app.listeners.AppConfig;
import app.util.Formats;

import com.jaltavio.rest.guopan.PayData;

import io.reactivex.functions.Predicate;

import java.util.HashMap;

public final class PayCancelPredicate implements Predicate {
    public final PayHandler owner;

    public PayCancelPredicate(PayHandler handler) {
        this.owner = handler;
    }

    @Override
    public final boolean test(Object o) {
        PayData data = (PayData) o;
        PayHandler handler = owner;
        handler.payData.setState(data.getState());
        new com.google.gson.Gson().toJson(data);
        AppConfig.payLog += " =>" + data.getState();
        // Pending means status "0" with state WAIT. Only that combination returns false, and a
        // null state counts as not pending.
        if (data.getStatus().equals("0") && data.getState() != null && data.getState().equals("WAIT")) {
            if (handler.cancelEnabled) {// 执行取消动作
                PayData current = handler.payData;
                AppConfig.payLog += (Formats.now() + "，撤销支付-" + data.getPayid() + "\r\n");
                HashMap cancelParam = PayHandler.buildParams(handler, current);
                // The cancel parameters come from the handler's stored payData rather than the
                // received result, and the reply goes to DelayedTask code 13.
                handler.service.cancelorder(cancelParam).enqueue(new DelayedTask(13, this));
            }
            return false;
        } else {
            return true;
        }
    }
}
