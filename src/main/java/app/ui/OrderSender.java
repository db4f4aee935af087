package app.ui;

import android.app.Activity;
import android.content.Context;

import app.dialog.ResultCallback;
import app.listeners.AppConfig;
import app.util.DialogUtil;

import com.jaltavio.emenulib.vo.CookMethodInfo;
import com.jaltavio.emenulib.vo.DeskDetailInfo;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Sends a desk's unsent dishes to the POS server (cmd 'adddish' through OrderPaymentHandler),
 * refreshes a desk's detail, and shows the server's reply after a send.
 */
public final class OrderSender {
    private static OrderSender instance;

    public static OrderSender getInstance() {
        if (instance == null) {
            instance = new OrderSender();
        }
        return instance;
    }

    /**
     * Sends the order; its lines count as sent, and the callback gets the desk detail after the
     * reply.
     */
    public static void sendOrder(Context context, CookMethodInfo desk, final ResultCallback callback) {
        Observable.create(new OrderPaymentHandler(context, desk)).subscribe(new OrderObserver(callback, true));
    }

    /**
     * Sends the order; the callback gets the desk detail after the reply and clears what it sent.
     */
    public static void sendOrderQuietly(Context context, CookMethodInfo desk, final ResultCallback callback) {
        Observable.create(new OrderPaymentHandler(context, desk)).subscribe(new OrderObserver(callback, false));
    }

    /**
     * Fetches the desk's detail from the server, keeping the dishes not yet sent.
     */
    public static Observable submitOrder(Context context, CookMethodInfo desk, int state) {
        return Observable.create(new KdsRefreshHandler(context, desk, state));
    }

    /**
     * Shows the reply of a send; with closeAfter the screen closes when the menu's SendClose
     * option is on.
     */
    public static void showTip(Activity activity, String info, boolean closeAfter) {
        DialogUtil.showInfo(activity, info);
        if (closeAfter && AppConfig.sendClose) {
            activity.finish();
        }
    }

    /**
     * Hands the saved detail to the caller's callback, and a failure's message to its failure
     * call.
     */
    private static final class OrderObserver implements Observer {
        private final ResultCallback callback;
        private final boolean clearSent;

        OrderObserver(ResultCallback callback, boolean clearSent) {
            this.callback = callback;
            this.clearSent = clearSent;
        }

        @Override
        public void onSubscribe(Disposable d) {
        }

        @Override
        public void onNext(Object value) {
            DeskDetailInfo detail = (DeskDetailInfo) value;
            if (this.clearSent) {
                // The lines are on the server now.
                detail.clearUnconfirmedDishs(false);
                detail.saveOrders2disk();
            }
            this.callback.onResult(detail);
        }

        @Override
        public void onError(Throwable e) {
            this.callback.onFailure(e.getMessage());
        }

        @Override
        public void onComplete() {
        }
    }
}
