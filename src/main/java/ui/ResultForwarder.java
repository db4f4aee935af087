package ui;

import android.content.Context;

import client.ResultCallback;

/**
 * Passes the result of a suspend or order request on: the screen it was sent from (context, where
 * the notice is shown) and the callback that gets the result, or null when nobody waits for it.
 */
public final class ResultForwarder {
    public final Context context;
    public final ResultCallback callback;

    public ResultForwarder(Context context, ResultCallback callback) {
        this.context = context;
        this.callback = callback;
    }
}
