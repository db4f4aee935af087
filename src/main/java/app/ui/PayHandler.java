package app.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import app.listeners.AppConfig;
import app.listeners.ObserverCallback;
import app.util.Formats;

import com.jaltavio.emenupad.R;
import com.jaltavio.rest.guopan.PayData;
import com.jaltavio.rest.guopan.RestClientDc78;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

/**
 * The QR pay dialog: shows the amount and the pay link of a dc78 order and counts down while it
 * polls cash_pay_query every 6 s. Paid or failed ends it through statusCallback; the cancel button
 * has the order cancelled (cash_cancel_pay) at the next poll; when time runs out one last query
 * decides between paid and cancelled.
 */
public class PayHandler extends Dialog {

    /** Told how the payment ended. */
    public interface StatusCallback {
        void onPaymentSuccess(PayData payData);

        void logMessage(String message);

        default void onPaid(PayData payData) {
            onPaymentSuccess(payData);
        }

        default void onFailed(String message) {
            logMessage(message);
        }

        default void onClosed(String message) {
            logMessage(message);
        }
    }

    public final PayData payData;
    public final StatusCallback statusCallback;
    public final RestClientDc78.GPApiInterface service = RestClientDc78.getClient();
    /** Seconds the dialog waits for the payment (10 s less than the order's expire). */
    public final long deadline;
    /** From this poll tick on, a waiting order is cancelled. */
    public long threshold;
    public boolean cancelEnabled;
    public boolean cancelRequested;
    public boolean closed;
    public TextView countdownText;
    public Disposable pollDisposable;

    public PayHandler(Context context, PayData payData, StatusCallback callback) {
        super(context);
        this.payData = payData;
        this.statusCallback = callback;
        this.deadline = AppConfig.payTimeout > 15 ? AppConfig.payTimeout : 110;
        this.threshold = deadline;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("扫码支付");
        setContentView(R.layout.pay_countdown_dialog);
        setCancelable(false);
        ((TextView) findViewById(R.id.pay_amount)).setText("金额：" + payData.getAmt());
        ((TextView) findViewById(R.id.pay_code_url)).setText(payData.getCode_url());
        countdownText = (TextView) findViewById(R.id.pay_countdown);
        Button cancelButton = (Button) findViewById(R.id.pay_cancel);
        cancelButton.setOnClickListener(new OrderClickHandler(2, this, cancelButton));
    }

    @Override
    public void show() {
        super.show();
        AppConfig.payLog += Formats.now() + "，二维码支付-" + payData.getPayid() + "\r\n";
        Observable.interval(1, TimeUnit.SECONDS)
                .take(deadline)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(tick -> {
                    if (cancelRequested) {
                        threshold = 0;
                    }
                })
                .filter(new DelayedTask(14, this))
                .observeOn(Schedulers.io())
                .flatMap(new PayStatusQuery(this))
                .observeOn(AndroidSchedulers.mainThread())
                .filter(new PayCancelPredicate(this))
                .subscribe(new ObserverCallback(3, this));
    }

    /** The query parameters of an order, by its payid. */
    public static HashMap buildQueryParams(PayData data) {
        return new HashMap<>(RestClientDc78.getQueryOrderJson(data.getPayid()));
    }

    /** The parameters that cancel the order of the dialog. */
    public static HashMap buildParams(PayHandler handler, PayData data) {
        return buildQueryParams(data);
    }

    /** Polling ran out: one last query says whether the order was paid; if not it is cancelled. */
    public static void afterPolling(PayHandler handler) {
        handler.service.queryorder(buildQueryParams(handler.payData))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new PayResultObserver(handler));
    }

    /** The order was cancelled on the server: polling stops and the callback hears it. */
    public static void closeDialog(PayHandler handler) {
        handler.closed = true;
        if (handler.pollDisposable != null) {
            handler.pollDisposable.dispose();
        }
        handler.statusCallback.onClosed("已撤销支付");
    }
}
