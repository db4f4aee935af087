package app.desk;

import com.jaltavio.emenupad.custom.SushiMainActivity;

/**
 * The sushi main screen's handle that the change-desk flow (CallbackDispatcher 11, 12, 15) reaches the screen through.
 */
public final class MainActivityHolder {
    public final SushiMainActivity activity;

    public MainActivityHolder(SushiMainActivity activity) {
        this.activity = activity;
    }
}
