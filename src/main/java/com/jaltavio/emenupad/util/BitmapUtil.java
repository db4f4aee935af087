package com.jaltavio.emenupad.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Reads pictures from files at about the size they are shown.
 */
public class BitmapUtil {

    /**
     * Decodes the file, scaled down by a power of two while it stays at least width x height (a
     * size of 0 takes the full picture). Returns null when the file cannot be decoded.
     */
    public static Bitmap loadBitmap(String fileName, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(fileName, options);
        int sample = 1;
        if (width > 0 && height > 0) {
            while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
                sample *= 2;
            }
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(fileName, options);
    }
}
