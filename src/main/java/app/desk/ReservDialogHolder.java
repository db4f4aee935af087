package app.desk;

import com.jaltavio.emenupad.custom.CreateReservDialog;

/**
 * The reservation dialog's handle that its seat and desk pickers (DialogClickHandler 17/18, CallbackDispatcher 5) and its request callbacks reach the dialog through.
 */
public final class ReservDialogHolder {
    public final CreateReservDialog dialog;

    public ReservDialogHolder(CreateReservDialog dialog) {
        this.dialog = dialog;
    }
}
