package bst;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.jaltavio.emenupad.DishesApp;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.UUID;

/**
 * Stand-in for the device library bst.func (a native library on the tablets): the device's
 * serial number, the application context, and reading files as they are.
 */
public class func {

    // The application, under the three names the callers read.
    public static DishesApp context = DishesApp.instance;
    public static DishesApp appContext = context;
    public static DishesApp a = context;

    /**
     * The device serial: 16 upper-case hex digits in four groups, derived from the device's
     * Android id, hardware serial and model, so the same device always gives the same value.
     */
    public static String SerialfromJNI(Context ctx) {
        String androidId = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
        String source = androidId + "|" + Build.SERIAL + "|" + Build.MANUFACTURER + "|" + Build.MODEL;
        UUID uuid = UUID.nameUUIDFromBytes(source.getBytes());
        String hex = String.format("%016X", uuid.getMostSignificantBits());
        return hex.substring(0, 4) + "-" + hex.substring(4, 8) + "-" + hex.substring(8, 12) + "-" + hex.substring(12, 16);
    }

    public static boolean a(String path) {
        return fileExists(path);
    }

    public static boolean fileExists(String path) {
        return path != null && new File(path).isFile();
    }

    /**
     * The bytes of the file as they are; an empty array when the file cannot be read.
     */
    public static byte[] InterfaceXML(String path) {
        try {
            return Files.readAllBytes(new File(path).toPath());
        } catch (IOException e) {
            return new byte[0];
        }
    }
}
