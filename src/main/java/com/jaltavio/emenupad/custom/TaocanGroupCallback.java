package com.jaltavio.emenupad.custom;

import app.util.DialogUtil;

import com.jaltavio.emenulib.vo.DeskDetailInfo;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Takes the waste screen's desk fetched again from the POS server with state 8 (the set-meal
 * button, OrderSender.submitOrder) into the picked desk and redraws the list; a failure shows its
 * message.
 */
public final class TaocanGroupCallback implements Observer {
    public final SushiWasteActivity activity;

    public TaocanGroupCallback(SushiWasteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(Object value) {
        activity.wasteDesk.detail = (DeskDetailInfo) value;
        activity.refreshWaste();
    }

    @Override
    public void onError(Throwable e) {
        DialogUtil.showMessage(activity, e.getMessage());
    }

    @Override
    public void onComplete() {
    }
}
