package app.desk;

import android.content.DialogInterface;

import com.jaltavio.emenupad.custom.TairyoMonitorActivity;

/**
 * The desk-number filter of the kitchen monitor (DeskOrderDialog kind 1). Kind 1 gets the picked
 * row of deskNames, shows it and reloads; kind 0 (the cancel button) clears the filter and
 * refreshes, as DialogClickHandler 21 does for the state filter.
 */
public final class DeskFilterClickListener implements DialogInterface.OnClickListener {
    public final DeskOrderDialog owner;
    public final int kind;

    public DeskFilterClickListener(DeskOrderDialog owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        TairyoMonitorActivity activity = this.owner.activity;
        switch (this.kind) {
            case 1:
                activity.selectedDesk = which;
                activity.deskText.setText("台号：" + activity.deskNames.get(which));
                TairyoMonitorActivity.reload(activity);
                return;
            default:
                activity.selectedDesk = -1;
                activity.deskText.setText("台号：");
                TairyoMonitorActivity.refresh(activity);
                return;
        }
    }
}
