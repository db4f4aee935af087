/*
 * Wraps one of two jobs in a Runnable, chosen by kind. Kind 0 writes a status string into the
 * internet-status TextView of the SettingsActivity held by a BackgroundTask. Every other kind runs
 * a wrapped Runnable for a WorkerThreadFactory: it can first install a StrictMode policy, and it
 * catches and logs any Throwable so the failure stops inside run.
 */
package app.ui;

import android.os.StrictMode;
import android.util.Log;
import android.widget.TextView;

import app.menu.loader.BackgroundTask;

import com.jaltavio.emenupad.R;
import com.jaltavio.emenupad.SettingsActivity;


import threads.WorkerThreadFactory;

public final class RunnableAction implements Runnable {

    public final int kind;
    public final Object target;
    public final Object task;

    public RunnableAction(int kind, Object target, Object task) {
        this.kind = kind;
        this.target = target;
        this.task = task;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0:
                // This branch changes a view, so the Runnable must be posted to the main thread.
                SettingsActivity activity = (SettingsActivity) ((BackgroundTask) target).target;

                TextView textView = (TextView) activity.findViewById(R.id.tv_internet_status);
                String text = (String) task;
                textView.setText(text);

                break;
            default:
                WorkerThreadFactory executor = (WorkerThreadFactory) target;

                // The policy applies to the thread calling run; with it set, any network call on
                // that thread kills the process.
                if (executor.preventNetworkOperations) {
                    StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().detectNetwork().penaltyDeath().build();
                    StrictMode.setThreadPolicy(policy);
                }

                try {
                    ((Runnable) task).run();
                } catch (Throwable throwable) {
                    executor.throwableHandler.getClass();
                    if (Log.isLoggable("GlideExecutor", Log.ERROR)) {
                        Log.e("GlideExecutor", "Request threw uncaught throwable", throwable);
                    }
                }
                break;
        }
    }
}
