package app.desk;

import com.jaltavio.emenupad.custom.TairyoKitchenWasteActivity;

/**
 * The kitchen-waste screen's handle that its category pickers (DialogClickHandler 19/20) and save callback (CallbackDispatcher 20) reach the screen through.
 */
public final class KitchenWasteHolder {
    public final TairyoKitchenWasteActivity activity;

    public KitchenWasteHolder(TairyoKitchenWasteActivity activity) {
        this.activity = activity;
    }
}
