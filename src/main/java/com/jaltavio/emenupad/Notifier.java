package com.jaltavio.emenupad;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import java.util.ArrayList;

/**
 * The app's notices (DishesApp.notifier): a toast, or a notice dialog over the screen opened last
 * that closes by itself after the given seconds.
 */
public final class Notifier {

    /** A long toast in the application's context. */
    public void show(String message) {
        Toast.makeText(DishesApp.instance, message, Toast.LENGTH_LONG).show();
    }

    /**
     * A toast shown for about the given seconds: up to 2 a short one, more a long one.
     */
    public void show(Context context, String message, int seconds) {
        Toast.makeText(context, message, seconds > 2 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    /**
     * A notice dialog over the screen opened last, closed after the given seconds; a cancelable one
     * also has an OK button and closes on back. With no screen open it is a long toast.
     */
    public void show(String message, int seconds, boolean cancelable) {
        ArrayList<Activity> activities = DishesApp.activities;
        if (activities == null || activities.isEmpty()) {
            show(message);
            return;
        }
        Activity activity = activities.get(activities.size() - 1);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle("提示").setMessage(message).setCancelable(cancelable);
        if (cancelable) {
            builder.setPositiveButton("确定", null);
        }
        final AlertDialog dialog = builder.show();
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }, seconds * 1000L);
    }
}
