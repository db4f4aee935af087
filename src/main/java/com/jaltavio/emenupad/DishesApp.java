package com.jaltavio.emenupad;

import android.app.Activity;
import android.app.Application;

import app.listeners.AppConfig;
import app.util.DialogUtil;

import java.io.File;
import java.util.ArrayList;

/**
 * The application: keeps the open screens so that they can be closed together.
 */
public class DishesApp extends Application {

    public static DishesApp instance;
    public static ArrayList<Activity> activities = new ArrayList<>();
    public static final Notifier notifier = new Notifier();
    public static final Logger logger = new Logger();
    // The consume id of the order being taken, "" when none.
    public static String consumeId = "";

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        initialize();
        DialogUtil.init(this);
        AppConfig.deviceNumber = getSharedPreferences("yunPOS", 0).getString("devicenumber", AppConfig.deviceNumber);
    }

    public static void initialize() {
        if (activities == null) {
            activities = new ArrayList<>();
        }
    }

    public static ArrayList<Activity> getActivities() {
        return activities;
    }

    /**
     * Deletes the orders kept on disk, one file per desk (a desk's id + ".dsk" in the data folder).
     */
    public static void clearOrders() {
        File[] files = new File(AppConfig.dataDir).listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.getName().endsWith(".dsk")) {
                file.delete();
            }
        }
    }
}
