package app.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import app.listeners.AppConfig;
import app.ui.CoverDialogClickListener;

import com.jaltavio.emenupad.CoverActivity;

/**
 * The app's messages to the user: short toasts, alert dialogs with one OK button, the screen lock
 * dialog of the settings screen, the exit dialog of the cover, and the app's name and version.
 */
public final class DialogUtil {
    public static String appName = "";
    public static String appVersion = "";
    // The loading dialog shown over a screen, if any.
    public static ProgressDialog loading = null;

    private DialogUtil() {
    }

    /**
     * Reads the app's label and version name once the application is created.
     */
    public static void init(Context context) {
        appName = context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            appVersion = info.versionName == null ? "" : info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            appVersion = "";
        }
    }

    public static Toast makeText(Context context, String message) {
        return Toast.makeText(context, message, Toast.LENGTH_SHORT);
    }

    public static Toast success(Context context, String message) {
        return Toast.makeText(context, message, Toast.LENGTH_SHORT);
    }

    public static Toast warning(Context context, String message) {
        return Toast.makeText(context, message, Toast.LENGTH_LONG);
    }

    public static Toast error(Context context, String message) {
        return Toast.makeText(context, message, Toast.LENGTH_LONG);
    }

    public static void showInfo(Context context, String message) {
        makeText(context, message).show();
    }

    public static void showMessage(Context context, String message) {
        showDialog(context, "提示", message);
    }

    public static void showWarning(Context context, String message) {
        showDialog(context, "注意", message);
    }

    public static void showError(Context context, String message) {
        showDialog(context, "错误", message);
    }

    private static void showDialog(Context context, String title, String message) {
        new AlertDialog.Builder(context).setTitle(title).setMessage(message).setPositiveButton("确定", null).show();
    }

    /**
     * The lock dialog of the settings screen: asks to pin the screen (lock) or to let it go.
     */
    public static void showSettingsDialog(final Activity activity, final boolean lock) {
        new AlertDialog.Builder(activity).setTitle("注意").setMessage(lock ? "锁定屏幕？" : "解除屏幕锁定？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        setLocked(lock, activity);
                    }
                })
                .setNegativeButton("取消", null).show();
    }

    /**
     * Asks before leaving the cover; on OK the screen is locked or unlocked as given, the caches
     * are cleared and the app exits (CoverDialogClickListener 1).
     */
    public static void showExitDialog(final boolean locked, final CoverActivity activity) {
        new AlertDialog.Builder(activity).setTitle("注意").setMessage("确定要退出吗？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        setLocked(locked, activity);
                        new CoverDialogClickListener(activity, 1).onClick(dialog, which);
                    }
                })
                .setNegativeButton("取消", null).show();
    }

    /**
     * Pins the screen (lock task mode) or lets it go.
     */
    public static void setLocked(boolean locked, Activity activity) {
        if (locked) {
            activity.startLockTask();
        } else {
            activity.stopLockTask();
        }
    }

    public static void hideLoading(Activity activity) {
        if (loading != null) {
            loading.dismiss();
            loading = null;
        }
    }

    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Puts the registration back to "0" (unregistered, the trial limits apply); called when the
     * licence file legal.xml has been downloaded and when the syncer is created. Nothing in the
     * app marks it registered.
     */
    public static void reset() {
        AppConfig.registerFlag = "0";
    }
}
