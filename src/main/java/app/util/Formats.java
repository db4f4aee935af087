package app.util;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Text forms of the app: number text for prices and counts, the timestamp written at the head of
 * pay log lines, and the file names the menu download takes.
 */
public final class Formats {

    /**
     * The current time as "yyyy-MM-dd HH:mm:ss", for the pay log.
     */
    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    /**
     * The number with at most two decimals and no trailing zeros: 12.0 gives "12", 3.50 gives "3.5".
     */
    public static String number(float value) {
        return new DecimalFormat("0.##", DecimalFormatSymbols.getInstance(Locale.US)).format(value);
    }

    /**
     * Whether a (lowercased) file name listed by the server is one the app downloads: a picture,
     * a video or an xml file.
     */
    public static boolean isDownloadable(String name) {
        return name.endsWith(".bmp") || name.endsWith(".jpg") || name.endsWith(".jpeg")
                || name.endsWith(".png") || name.endsWith(".gif") || name.endsWith(".mp4")
                || name.endsWith(".xml");
    }
}
