package app.desk;

import com.jaltavio.emenupad.custom.TairyoReservActivity;

/**
 * The reservation screen's handle that its cancel-reason and free-desk pickers (ChoiceClickListener
 * 12/13) and their request callbacks (DeskDataCallback) reach the screen through.
 */
public final class TairyoReservClickListener {
    public final TairyoReservActivity activity;

    public TairyoReservClickListener(TairyoReservActivity activity) {
        this.activity = activity;
    }
}
