package com.jaltavio.emenupad;

import android.app.Activity;
import android.app.Application;

import app.util.DialogUtil;

import java.util.ArrayList;

/**
 * The application: keeps the open screens so that they can be closed together.
 */
public class DishesApp extends Application {

    public static DishesApp instance;
    public static ArrayList<Activity> activities = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        initialize();
        DialogUtil.init(this);
    }

    public static void initialize() {
        if (activities == null) {
            activities = new ArrayList<>();
        }
    }

    public static ArrayList<Activity> getActivities() {
        return activities;
    }
}
