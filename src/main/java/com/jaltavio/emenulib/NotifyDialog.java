/*
 * Shows the text in message with a close button and starts a three-second timer whose tick is
 * handed to ObserverCallback on the main thread.
 */
package com.jaltavio.emenulib;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import app.listeners.ActionClickListener;
import app.listeners.ObserverCallback;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.concurrent.TimeUnit;

/**
 * A notice that closes by itself after three seconds, or earlier by its close button.
 */
public class NotifyDialog extends DialogFragment {

    /**
     * Read only in onCreateView, so it must be set before the view is built.
     */
    public String message = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.notify_dialog, container, false);
        ((TextView) view.findViewById(R.id.notify_message)).setText(message);
        view.findViewById(R.id.notify_close).setOnClickListener(new ActionClickListener(2, this));
        // Observable.timer ticks on RxJava's computation scheduler by default; observeOn moves the
        // delivery to the main thread, where views may be touched.
        Observable.timer(3, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ObserverCallback(0, this));
        return view;
    }
}
