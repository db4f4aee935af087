package com.jaltavio.emenupad.custom;

import app.desk.TairyoOpenDeskClickListener;

/**
 * Reaches the open-desk dialog (through its click listener) when a bill is opened for change:
 * TaskHolder 2 puts the dialog in edit mode.
 */
public final class ConsumeEditListener {
    public final TairyoOpenDeskClickListener owner;

    public ConsumeEditListener(TairyoOpenDeskClickListener owner) {
        this.owner = owner;
    }
}
