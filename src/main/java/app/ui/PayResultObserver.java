/*
 * Receives a payment status result for PayHandler and reports it through the handler's
 * statusCallback. Status "1" is reported as paid, status "0" triggers a cancel request, and
 * anything else is reported as failed.
 */
package app.ui;

import app.listeners.AppConfig;
import app.util.Formats;

import com.jaltavio.rest.guopan.PayData;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public final class PayResultObserver implements Observer {

    public final PayHandler owner;

    public PayResultObserver(PayHandler handler) {
        owner=handler;
    }

    @Override
    public final void onComplete() {

    }

    @Override
    public final void onError(Throwable e) {
        // Stream errors become failures carrying the exception's message.
        owner.statusCallback.onFailed(e.getMessage());
    }

    @Override
    public final void onNext(Object o) {
        PayData payData = (PayData) o;
        PayHandler handler= owner ;

        new com.google.gson.Gson().toJson(payData);
        String statusVal = payData.getStatus();
        // Status "1" counts as completed: it is logged with amount and pay id, and then onPaid
        // receives the result.
        if (statusVal.equals("1")) {

            String payid = payData.getPayid();
            AppConfig.payLog = AppConfig.payLog
                    + (Formats.now() + ", 金额："
                    + payData.getAmt() + "，Close支付完成 - " + payid + "\n");
            handler.statusCallback.onPaid(payData);
        } else if (statusVal.equals("0")) {
            // Status "0" sends a cancel built from the handler's own payData, not the received
            // object, with the reply going to DelayedTask code 15. Any other status reports
            // failure with an empty message.
            handler.service.cancelorder(PayHandler.buildParams(handler, handler.payData))
                    .enqueue(new DelayedTask(15,this));

        } else {
            String errMsg = "";
            handler.statusCallback.onFailed(errMsg);
        }
    }

    @Override
    public final void onSubscribe(Disposable handle) {
    }
}
