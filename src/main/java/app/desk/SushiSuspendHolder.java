package app.desk;

import com.jaltavio.emenupad.custom.SushiSuspendDishActivity;

/**
 * The suspended-dish screen's handle that its refresh callback (CallbackDispatcher 16) reaches the screen through.
 */
public final class SushiSuspendHolder {
    public final SushiSuspendDishActivity activity;

    public SushiSuspendHolder(SushiSuspendDishActivity activity) {
        this.activity = activity;
    }
}
