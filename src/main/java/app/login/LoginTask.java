package app.login;

import android.app.Activity;
import android.content.Context;

/**
 * A waiter's login checked with the server by DispatchHandler (runTask on a worker thread,
 * onComplete on the main thread): the screen it runs for and the outcome, success or the
 * server's message. finish closes the screen.
 */
public final class LoginTask {

    public final Context context;

    public boolean success;

    public String message = "";

    public LoginTask(Context context) {
        this.context = context;
    }

    public void finish() {
        ((Activity) context).finish();
    }
}
