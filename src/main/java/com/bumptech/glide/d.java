package com.bumptech.glide;

import android.text.TextUtils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Number and time helpers of the app: lenient parsing of typed or received numbers, number
 * text for prices and counts, and the timestamp written at the head of log lines.
 */
public final class d {

    /**
     * The current time as "yyyy-MM-dd HH:mm:ss", for the pay log.
     */
    public static String a() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    /**
     * The number with at most two decimals and no trailing zeros: 12.0 gives "12", 3.50 gives "3.5".
     */
    public static String b(float value) {
        return new DecimalFormat("0.##", DecimalFormatSymbols.getInstance(Locale.US)).format(value);
    }

    /**
     * Whether a (lowercased) file name listed by the server is one the app downloads: a picture,
     * a video or an xml file.
     */
    public static boolean d(String name) {
        return name.endsWith(".bmp") || name.endsWith(".jpg") || name.endsWith(".jpeg")
                || name.endsWith(".png") || name.endsWith(".gif") || name.endsWith(".mp4")
                || name.endsWith(".xml");
    }

    /**
     * The text as a float; 0 when it is empty or not a number.
     */
    public static float e(String text) {
        if (TextUtils.isEmpty(text)) {
            return 0.0F;
        }
        try {
            return Float.parseFloat(text);
        } catch (NumberFormatException e) {
            return 0.0F;
        }
    }

    /**
     * The text as an int; 0 when it is empty or not a whole number.
     */
    public static int f(String text) {
        if (TextUtils.isEmpty(text)) {
            return 0;
        }
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
