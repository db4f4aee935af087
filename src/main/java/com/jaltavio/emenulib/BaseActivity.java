package com.jaltavio.emenulib;

import androidx.appcompat.app.AppCompatActivity;

import app.listeners.ObserverCallback;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

/**
 * Base of the app's screens: an AppCompatActivity (a FragmentActivity), so that the screens can
 * show DialogFragments. A screen that polls its desk every 30 seconds (the cover, the menu) runs
 * the poll from onResume to onPause.
 */
public class BaseActivity extends AppCompatActivity {
    /** The running desk poll; ObserverCallback sets it on subscribe and clears it when it ends. */
    public Disposable queryDisposable;

    /** Starts the desk poll unless it runs; each tick goes to ObserverCallback of the given kind. */
    protected void startDeskPoll(int kind) {
        if (queryDisposable == null) {
            Observable.interval(30, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ObserverCallback(kind, this));
        }
    }

    protected void stopDeskPoll() {
        if (queryDisposable != null) {
            queryDisposable.dispose();
            queryDisposable = null;
        }
    }
}
