package app.desk;

import com.jaltavio.emenupad.custom.SushiWasteActivity;

/**
 * The waste screen's handle for its iron-plate picker: CallbackDispatcher 24 shows the picked plate and records it on the waste record.
 */
public final class IronPlateClickListener {
    public final SushiWasteActivity activity;

    public IronPlateClickListener(SushiWasteActivity activity) {
        this.activity = activity;
    }
}
