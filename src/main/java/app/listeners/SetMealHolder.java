package app.listeners;

/**
 * The set-meal dialog that a changed set line (ResultCallback, default kind) goes back to.
 */
public final class SetMealHolder {
    public final SetMealNextDialog dialog;

    public SetMealHolder(SetMealNextDialog dialog) {
        this.dialog = dialog;
    }
}
