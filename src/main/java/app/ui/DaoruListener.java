package app.ui;

import com.jaltavio.emenupad.DaoruActivity;

/**
 * Carries the reservation import screen to ItemClickHandler kind 1, which imports the tapped row
 * of the reservations found for the screen's query text.
 */
public final class DaoruListener {
    public final DaoruActivity activity;

    public DaoruListener(DaoruActivity activity) {
        this.activity = activity;
    }
}
