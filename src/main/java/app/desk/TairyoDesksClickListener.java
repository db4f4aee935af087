/*
 * Handles the buttons of the desk list screen. Actions 1 to 5 store a filter code in deskFilter
 * before reloading, and action 0 reloads with whatever filter is already set. Actions 6 to 9 open
 * the monitor, stock, waste and suspended-dish screens on top of this one. Action 10 closes the
 * screen plainly, and any other value closes it with result code 1001.
 */
package app.desk;

import android.content.Intent;
import android.view.View;

import com.jaltavio.emenupad.custom.SushiSuspendDishActivity;
import com.jaltavio.emenupad.custom.SushiWasteActivity;
import com.jaltavio.emenupad.custom.TairyoDesksActivity;
import com.jaltavio.emenupad.custom.TairyoMonitorActivity;
import com.jaltavio.emenupad.custom.TairyoStockActivity;

public final class TairyoDesksClickListener implements View.OnClickListener {

    public final int action;
    public final TairyoDesksActivity activity;

    public TairyoDesksClickListener(TairyoDesksActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        TairyoDesksActivity act = activity;
        switch (action) {
            case 0:
                act.refreshDesks();
                break;
            case 1:
                // The codes are stored as strings and kept until another filter button is tapped,
                // so a later plain refresh reuses the last one.
                act.deskFilter = "1";
                act.refreshDesks();
                break;
            case 2:
                act.deskFilter = "6";
                act.refreshDesks();
                break;
            case 3:
                act.deskFilter = "68";
                act.refreshDesks();
                break;
            case 4:
                act.deskFilter = "5";
                act.refreshDesks();
                break;
            case 5:
                act.deskFilter = "7";
                act.refreshDesks();
                break;
            case 6:
                Intent monitorIntent = new Intent(act, TairyoMonitorActivity.class);
                // The desk screen stays open underneath, so Back returns to it.
                act.startActivity(monitorIntent);
                break;
            case 7:
                Intent stockIntent = new Intent(act, TairyoStockActivity.class);
                act.startActivity(stockIntent);
                break;
            case 8:
                Intent wasteIntent = new Intent(act, SushiWasteActivity.class);
                act.startActivity(wasteIntent);
                break;
            case 9:
                Intent suspendIntent = new Intent(act, SushiSuspendDishActivity.class);
                act.startActivity(suspendIntent);
                break;
            case 10:
                // Closing through action 10 sets no result, unlike the default branch.
                act.finish();
                break;
            default:
                Intent resultIntent = new Intent();
                // The default branch hands an empty intent back with result code 1001 before
                // closing.
                act.setResult(1001, resultIntent);
                act.finish();
                break;
        }
    }
}
