package com.jaltavio.emenupad.custom;

/**
 * The desk screen's handle that the desk dialogs and callbacks (TaskHolder, TairyoDeskResultCallback,
 * CallbackDispatcher 23) reach the screen through.
 */
public final class DeskActionHandler {
    public final TairyoDesksActivity activity;

    public DeskActionHandler(TairyoDesksActivity activity) {
        this.activity = activity;
    }
}
