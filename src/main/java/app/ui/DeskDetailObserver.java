package app.ui;

import android.app.Activity;

import app.util.DialogUtil;

import com.jaltavio.emenulib.vo.CookMethodInfo;
import com.jaltavio.emenulib.vo.DeskDetailInfo;
import com.jaltavio.emenupad.OrderedDishesActivity;
import com.jaltavio.emenupad.custom.SushiSuspendDishActivity;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Takes a desk's detail fetched again from the POS server (OrderSender.submitOrder) into the desk
 * and redraws the screen: kind 0 the ordered-dish screen, kind 1 the suspended-dish screen. A
 * failure shows its message.
 */
public final class DeskDetailObserver implements Observer {
    public final Activity activity;
    public final CookMethodInfo desk;
    public final int kind;

    public DeskDetailObserver(Activity activity, CookMethodInfo desk, int kind) {
        this.activity = activity;
        this.desk = desk;
        this.kind = kind;
    }

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(Object value) {
        desk.detail = (DeskDetailInfo) value;
        if (kind == 0) {
            OrderedDishesActivity screen = (OrderedDishesActivity) activity;
            screen.refreshDishList();
        } else {
            ((SushiSuspendDishActivity) activity).refresh();
        }
    }

    @Override
    public void onError(Throwable e) {
        DialogUtil.showMessage(activity, e.getMessage());
    }

    @Override
    public void onComplete() {
    }
}
