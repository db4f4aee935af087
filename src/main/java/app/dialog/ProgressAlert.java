package app.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * The progress dialog around one POS request. show starts a WorkerThread (kind 0) that runs the
 * task's readResponse; the UiMessageHandler (kind 0) shows the dialog, hands a full reply to the
 * task's onResult, and shows the server's notice or error text with OK or retry/cancel.
 * Without a context (null activity) no dialog is shown, and a notice or error ends the request
 * with onResult(""). Made on a thread without a Looper, it does its work on the main thread.
 */
public final class ProgressAlert {

    public final Context context;

    public String title;

    public String message;

    public ProgressDialog progressDialog;

    public ResponseCallback callback;

    public volatile String response = "";

    public Handler handler;

    /** Set when the request is over; ends the worker's loop. */
    public volatile boolean done;

    /** Set to make the worker (re)send the request. */
    public volatile boolean hasResponse;

    /** True while the request has no answer yet: no full reply, and no notice answered. */
    public volatile boolean pending;

    public ProgressAlert(Context context) {
        this.context = context;
    }

    public void show(final String title, final String message, final ResponseCallback callback) {
        if (Looper.myLooper() == null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    show(title, message, callback);
                }
            });
            return;
        }
        this.title = title;
        this.message = message;
        this.callback = callback;
        handler = new UiMessageHandler(0, this);
        handler.sendEmptyMessage(1);
        pending = true;
        hasResponse = true;
        new WorkerThread(0, this, new ResponseCallback() {
            @Override
            public String readResponse() {
                String text = callback.readResponse();
                // A full reply is delivered by message 0; clearing pending keeps the worker from
                // sending -1 (the callback's "") after it.
                if (text.indexOf("</fbsmart>") > 0)
                    pending = false;
                else if (context == null)
                    // No dialog to answer the notice or error: the request ends here and the
                    // callback gets "" through message -1.
                    done = true;
                return text;
            }

            @Override
            public void onResult(String response) {
                callback.onResult(response);
            }
        }).start();
    }
}
