package com.jaltavio.emenupad.data;

import com.jaltavio.emenupad.model.AppState;

/**
 * Process-wide holder of what the older menu screens share: the menu and the order state.
 */
public class AppData {
    private static AppData instance;
    private final DishStore dishStore = new DishStore();
    private final AppState appState = new AppState();

    public static AppData getInstance() {
        if (instance == null) {
            instance = new AppData();
        }
        return instance;
    }

    public DishStore getDishStore() {
        return dishStore;
    }

    public AppState getAppState() {
        return appState;
    }
}
