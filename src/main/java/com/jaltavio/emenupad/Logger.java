package com.jaltavio.emenupad;

import android.util.Log;

/**
 * The app's message log (DishesApp.logger): one line per message to android.util.Log.
 */
public final class Logger {

    public void log(String message) {
        Log.i("DishesApp", message);
    }
}
