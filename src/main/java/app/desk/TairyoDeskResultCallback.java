/*
 * Receives results for the desk list screen, both from a number-confirm dialog and from a desk
 * operation. A confirm with an empty title reloads the desks; any other title makes the selected
 * desk current in DataStore and opens the main ordering screen. A successful operation sets the
 * selected desk's state to "1", clears its consume id and redraws the list.
 */
package app.desk;

import android.content.Intent;

import app.dialog.OperationCallback;
import app.listeners.NumberConfirmListener;

import com.jaltavio.emenupad.custom.DeskActionHandler;
import com.jaltavio.emenupad.custom.TairyoDesksActivity;
import com.jaltavio.emenupad.custom.TairyoMainActivity;

import app.menu.loader.DataStore;

public final class TairyoDeskResultCallback implements OperationCallback, NumberConfirmListener {
    public final DeskActionHandler owner;

    public TairyoDeskResultCallback(DeskActionHandler owner) {
        this.owner = owner;
    }

    @Override
    public void onConfirm(String title, String num) {
        // Only the empty title reloads the list; the num value is not used in either branch.
        if (title.equals("")) {
            owner.activity.refreshDesks();
        } else {
            DataStore.getInstance().setNowDesk(owner.activity.selectedDesk);
            Intent intent = new Intent(owner.activity, TairyoMainActivity.class);
            owner.activity.startActivity(intent);
        }

    }

    @Override
    public void onSuccess(Object data) {
        TairyoDesksActivity activity = owner.activity;
        // The desk's state and consume id are changed only locally here; the adapter refresh then
        // redraws the row.
        activity.selectedDesk.detail.setmDeskState("1");
        activity.selectedDesk.detail.setmConsumeId("");
        activity.deskAdapter.notifyDataSetChanged();

    }

    @Override
    public void onFailure(String msg) {

    }
}
