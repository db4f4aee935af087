package app.dialog;

import android.os.Handler;
import android.os.Looper;

import com.jaltavio.emenulib.vo.CookMethodInfo;

import app.ui.DeskOrderController;

/**
 * Thread shared by several screens; {@code kind} picks the branch of run, {@code holder}
 * is the object that branch works on and {@code payload} the task or data it uses.
 */
public final class WorkerThread extends Thread {

    /** Selects the run branch. */
    public final int kind;

    /** The object the selected branch works on. */
    public final Object holder;

    /** The task or data the selected branch uses. */
    public final Object payload;

    public WorkerThread(int kind, Object holder, Object payload) {
        this.kind = kind;
        this.holder = holder;
        this.payload = payload;
    }

    /**
     * Always kind 1: run the task, then tell the handler to close its dialog.
     */
    public WorkerThread(TaskListener payload, WeakDialogHandler holder) {
        this.kind = 1;
        this.payload = payload;
        this.holder = holder;
    }

    @Override
    public final void run() {
        CookMethodInfo cookMethodInfo;
        DeskOrderController deskOrderController;
        switch (this.kind) {
            case 0: {
                ProgressAlert progressAlert;
                // Poll until the alert is done, reading each response as it becomes available.
                while (!(progressAlert = (ProgressAlert)this.holder).done) {
                    Thread.yield();
                    if (progressAlert.hasResponse) {
                        progressAlert.hasResponse = false;
                        progressAlert.response = ((ResponseCallback)this.payload).readResponse();
                        // A response counts as complete only if the closing tag appears after
                        // position 0. Both -1 (not found) and 0 send message 2.
                        int tagIndex = progressAlert.response.indexOf("</fbsmart>");
                        Handler handler = progressAlert.handler;
                        if (tagIndex > 0) {
                            handler.sendEmptyMessage(0);
                            continue;
                        }
                        handler.sendEmptyMessage(2);
                        continue;
                    }
                    try {
                        // The 50 ms wait keeps the poll from spinning. An interrupt is only
                        // printed, and polling carries on.
                        Thread.sleep(50L);
                        continue;
                    }
                    catch (InterruptedException interruptedException) {
                        interruptedException.printStackTrace();
                    }
                }
                // -1 is sent only when done was set while pending was still true.
                if (!progressAlert.pending) return;
                progressAlert.handler.sendEmptyMessage(-1);
                return;
            }
            case 1: {
                ((TaskListener)this.payload).runTask();
                ((WeakDialogHandler)this.holder).sendEmptyMessage(0);
                return;
            }
        }
        // Any other kind: Looper.prepare allows handlers to be created on this thread, and loop()
        // blocks, so run does not return until the looper quits.
        Looper.prepare();
        cookMethodInfo = (CookMethodInfo)this.payload;
        cookMethodInfo.load();
        deskOrderController = (DeskOrderController)this.holder;
        deskOrderController.loadingDialog.dismiss();
        deskOrderController.deskOrder = cookMethodInfo;
        deskOrderController.onDeskLoaded();
        Looper.loop();
    }
}
