package com.jaltavio.emenupad.custom;

/**
 * Carries the kitchen monitor screen to CallbackDispatcher kind 27, which refreshes the screen's
 * monitor once its request has been answered.
 */
public final class KitchenMonitorHolder {
    public final TairyoMonitorActivity owner;

    public KitchenMonitorHolder(TairyoMonitorActivity owner) {
        this.owner = owner;
    }
}
