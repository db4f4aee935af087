package io.sentry;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The app's log: error and debug lines to android.util.Log, and the UTC timestamp text used
 * when dates are written as JSON.
 */
public final class g_2 {

    /**
     * Logs an error line.
     */
    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    /**
     * Logs an error line with its throwable.
     */
    public static void f(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }

    /**
     * The date as ISO 8601 in UTC with milliseconds, e.g. "2024-05-01T08:30:00.000Z".
     */
    public static String k(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ROOT);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(date);
    }

    /**
     * Logs a debug line (request texts, download progress).
     */
    public static void n(String tag, String msg) {
        Log.d(tag, msg);
    }
}
