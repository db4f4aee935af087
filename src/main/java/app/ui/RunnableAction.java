package app.ui;

import android.os.StrictMode;
import android.util.Log;
import android.widget.TextView;

import app.desk.TaskHolder;
import app.menu.loader.BackgroundTask;

import com.jaltavio.emenupad.R;
import com.jaltavio.emenupad.SettingsActivity;

import org.greenrobot.eventbus.EventBus;
import events.PendingEvent;

import threads.WorkerThreadFactory;

/**
 * Runnable whose action depends on kind. The target and task are cast differently in each kind.
 */
public final class RunnableAction implements Runnable {

    public final int kind;
    public final Object target;
    public final Object task;

    /**
     * This constructor sets up kind 2, which delivers one pending event from a new TaskHolder.
     */
    public RunnableAction(EventBus dispatcher) {
        this.kind = 2;
        this.target = dispatcher;
        this.task = new TaskHolder(11);
    }

    public RunnableAction(int kind, Object target, Object task) {
        this.kind = kind;
        this.target = target;
        this.task = task;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0:
                // Kind 0 shows the task string in the internet status view of the settings
                // activity.
                SettingsActivity desc = (SettingsActivity) ((BackgroundTask) target).target;

                TextView textView = (TextView) desc.findViewById(R.id.tv_internet_status);
                String text = (String) task;
                textView.setText(text);

                break;
            case 1:
                io.reactivex.internal.schedulers.p_2 nextRunnable = (io.reactivex.internal.schedulers.p_2) task;
                // Kind 1 sets e on the runnable before removing it from the target's b.
                nextRunnable.e = true;
                ((io.reactivex.internal.schedulers.q_2) target).b.remove(nextRunnable);
                break;
            case 2:
                EventBus dispatcher = (EventBus) target;

                PendingEvent event = ((TaskHolder) task).poll();
                if (event == null) {
                    // Each run expects one queued event; an empty queue throws.
                    throw new IllegalStateException("No pending post available");
                }

                dispatcher.deliver(event);

                break;
            default:
                WorkerThreadFactory executor = (WorkerThreadFactory) target;

                // With preventNetworkOperations set, any network access on this thread kills the
                // process.
                if (executor.preventNetworkOperations) {
                    StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().detectNetwork().penaltyDeath().build();
                    StrictMode.setThreadPolicy(policy);
                }

                try {
                    ((Runnable) task).run();
                } catch (Throwable throwable) {
                    executor.throwableHandler.getClass();
                    if (Log.isLoggable("GlideExecutor", Log.ERROR)) {
                        io.sentry.g_2.f("GlideExecutor", "Request threw uncaught throwable", throwable);
                    }
                }
                break;
        }
    }
}
