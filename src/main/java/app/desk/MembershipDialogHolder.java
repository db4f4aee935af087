package app.desk;

import com.jaltavio.emenupad.custom.CreateMembershipDialog;

/**
 * The create-membership dialog's handle that its request callback (CallbackDispatcher) reaches the dialog through.
 */
public final class MembershipDialogHolder {
    public final CreateMembershipDialog dialog;

    public MembershipDialogHolder(CreateMembershipDialog dialog) {
        this.dialog = dialog;
    }
}
