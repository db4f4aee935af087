/*
 * Shows a progress dialog on message 1, and on message 0 closes it and calls the listener's
 * onComplete. The context is held only weakly, so once it is collected every message does nothing.
 * WorkerThread's TaskListener constructor pairs with it: that thread runs the task and then sends
 * 0, so message 1 must be sent beforehand for a dialog to appear.
 */
package app.dialog;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

public final class WeakDialogHandler extends Handler {
    public ProgressDialog progressDialog = null;
    public TaskListener listener = null;
    public final WeakReference contextRef;
    public final String title;
    public final String message;

    public WeakDialogHandler(Looper looper, Context context, String title, String message, TaskListener taskListener) {
        super(looper);
        this.contextRef = new WeakReference<Context>(context);
        this.title = title;
        this.message = message;
        this.listener = taskListener;
    }

    @Override
    public final void handleMessage(Message message) {
        // Once the context is collected even message 0 is dropped, so onComplete never runs.
        if (this.contextRef.get() == null) {
            return;
        }
        int what = message.what;
        if (what != 0) {
            if (what != 1) return;
            this.progressDialog = ProgressDialog.show((Context)this.contextRef.get(), this.title, this.message);
            return;
        }
        if (this.progressDialog != null) {
            if (this.progressDialog.isShowing()) {
                Context context = ((ContextWrapper)this.progressDialog.getContext()).getBaseContext();
                if (context instanceof Activity) {
                    Activity activity = (Activity)context;
                    // A finishing or destroyed activity can no longer dismiss its dialog safely.
                    if (!activity.isFinishing() && !activity.isDestroyed()) {
                        this.progressDialog.dismiss();
                    }
                } else {
                    this.progressDialog.dismiss();
                }
            }
            // The field is cleared even when the dialog was left open, so a later 0 skips the
            // dismiss step.
            this.progressDialog = null;
        }
        if (this.listener == null) return;
        this.listener.onComplete();
    }
}
