/*
 * Handles button presses in the cover screen's dialogs. Id 0 logs the waiter out, id 1 clears
 * caches and ends the process, and any other id installs the bundled sample data and restarts the
 * app.
 */
package app.ui;

import android.content.DialogInterface;
import android.content.SharedPreferences;

import bst.func;

import app.dialog.FbsmartClient;
import app.listeners.AppConfig;
import app.menu.loader.DataStore;
import app.util.DialogUtil;

import com.jaltavio.emenulib.vo.CookMethodInfo;
import com.jaltavio.emenupad.CoverActivity;

public final class CoverDialogClickListener implements DialogInterface.OnClickListener {

    public final CoverActivity activity;

    public final int actionId;

    public CoverDialogClickListener(CoverActivity activity, int actionId) {
        this.actionId = actionId;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (actionId) {
            case 0: {
                // 退出当前服务员
                DataStore.getInstance().loaded = false;
                DialogUtil.showInfo(activity, "已退出用户");
                activity.resetCover();
                // After logout the current desk is refreshed with mode 4, the same call
                // OrderedDishesButtonListener makes when switching to guest mode.
                FbsmartClient client = new FbsmartClient(null);
                CookMethodInfo desk = DataStore.getInstance().getNowDesk();
                client.refreshDesk(desk, 4, null);
                return;
            }
            case 1: {
                DataStore.getInstance().clearCaches();
                android.os.Process.killProcess(android.os.Process.myPid());
                this.activity.finish();
                return;
            }
            default: {
                // Preferences are written and the bundled data, database and image folders are
                // copied before restartApp runs, so the restarted app finds them in place. The
                // device number is the native serial, trimmed, and is kept both in AppConfig and
                // in the preferences.
                SharedPreferences.Editor editor = activity.preferences.edit();
                editor.putString("server_address", "demo.example");
                AppConfig.deviceNumber = func.SerialfromJNI(activity).trim();
                editor.putString("devicenumber", AppConfig.deviceNumber);
                editor.apply();
                activity.copyAssetFolder("demo/data", AppConfig.dataDir);
                activity.copyAssetFolder("demo/databases", AppConfig.databaseDir);
                activity.copyAssetFolder("demo/images", AppConfig.imagePath);
                dialog.dismiss();
                activity.restartApp();
            }
        }
    }
}
