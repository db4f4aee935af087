/*
 * Receives the result of an RxJava call, and mode selects one of two flows. In mode 0 a payment
 * result with status "1" opens a PayHandler, with a DelayedTask (code 0) as its callback; any
 * other status only shows the returned info. Errors in mode 0 go to the app notifier when they
 * carry a message. In any other mode, errors appear in a message dialog, and completion clears
 * every flavor selection in the shared dish store before handing deskInfo.detail to the callback.
 */
package app.ui;

import android.content.Context;

import app.dialog.DeskUpdateCallback;
import app.menu.loader.DataStore;
import app.menu.loader.DishMenuData;
import app.menu.loader.DishStore;

import com.jaltavio.emenulib.vo.CookMethodInfo;
import com.jaltavio.emenulib.vo.DeskDetailInfo;
import com.jaltavio.emenulib.vo.FlavorInfo;
import com.jaltavio.emenupad.DishesApp;
import com.jaltavio.rest.guopan.PayData;

import io.reactivex.disposables.Disposable;

import io.reactivex.Observer;

import app.util.DialogUtil;

import java.util.ArrayList;

public final class ResultObserver implements Observer {

    public final int mode;
    public final Context context;
    public final CookMethodInfo deskInfo;
    public final DeskUpdateCallback callback;

    public ResultObserver(Context context, CookMethodInfo deskInfo, DeskUpdateCallback callback, int mode) {
        this.mode = mode;
        this.context = context;
        this.deskInfo = deskInfo;
        this.callback = callback;
    }

    /**
     * Unsets the selected flag on every flavor in the dish store held by DataStore, which other
     * code reads as well.
     */
    private void clearFlavors() {
        DishStore dishStore = DataStore.getInstance().getDishStore();
        ArrayList<FlavorInfo> flavors = (ArrayList<FlavorInfo>) ((DishMenuData) dishStore).getFlavors();

        for (FlavorInfo flavor : flavors) {
            flavor.setSelected(false);
        }
    }

    private void trackSubscription(Disposable sub) {
    }

    private void untrackSubscription(Disposable subOrder) {
    }

    @Override
    public void onNext(Object result) {
        switch (mode) {
            case 0:
                PayData payData = (PayData) result;
                com.google.gson.Gson gson = new com.google.gson.Gson();

                gson.toJson(payData);

                // Status is compared as the string "1"; any other value counts as a failure and
                // only the server's info text is shown.
                if (!payData.getStatus().equals("1")) {
                    DishesApp.notifier.show(payData.getInfo());
                } else {
                    DelayedTask callback = new DelayedTask(0, ResultObserver.this);

                    new PayHandler(ResultObserver.this.context, payData, callback).show();
                }
                break;
            default:
                ((DeskDetailInfo) result).getInfo();
                break;
        }
    }

    @Override
    public void onError(Throwable e) {
        switch (mode) {
            case 0:
                String msg = e.getMessage();
                // In mode 0 a null or empty message shows nothing; the default branch passes the
                // message on even when it is null.
                if (msg != null && !msg.equals("")) {
                    DishesApp.notifier.show(msg);
                }

                e.getMessage();
                break;
            default:
                e.getMessage();

                DialogUtil.showMessage(context, e.getMessage());
                break;
        }
    }

    @Override
    public void onComplete() {
        switch (mode) {
            case 0:
                break;
            default:
                // The callback receives the detail held by deskInfo, not the object from onNext,
                // which the default branch does not keep.
                this.deskInfo.detail.getInfo();

                this.clearFlavors();
                this.callback.onUpdated(this.deskInfo.detail);
                break;
        }
    }

    @Override
    public void onSubscribe(Disposable disposable) {
        // The disposable is not stored in any mode, so nothing here can dispose the subscription.
        switch (mode) {
            case 0:
                break;
            default:
                break;
        }
    }
}
