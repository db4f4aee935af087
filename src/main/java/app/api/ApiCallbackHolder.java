package app.api;

import app.dialog.ResultCallback;

/**
 * The callback of a request whose reply needs no further work on the screen that sent it (the
 * bill call of the order screen, kind 20; the pay request of the order screen, kind 17; the new
 * member dialog, kind 27): the reply is dropped. kind tells the senders apart.
 */
public final class ApiCallbackHolder implements ResultCallback {
    public final int kind;

    public ApiCallbackHolder(int kind) {
        this.kind = kind;
    }

    @Override
    public void onResult(Object result) {
    }

    @Override
    public void onFailure(String message) {
    }
}
