/*
 * Handles long presses for several screens, with actionId choosing which activity type the stored
 * activity is cast to and what happens to it. Id 0 shows the exit dialog on the cover screen. Id 4
 * sends back result code 1001 before closing, and every other id just finishes its activity.
 */
package app.ui;

import android.content.Intent;
import android.view.View;

import app.util.DialogUtil;

import com.jaltavio.emenulib.BaseActivity;
import com.jaltavio.emenupad.CoverActivity;
import com.jaltavio.emenupad.custom.SushiMainActivity;
import com.jaltavio.emenupad.custom.SushiSuspendDishActivity;
import com.jaltavio.emenupad.custom.SushiWasteActivity;
import com.jaltavio.emenupad.custom.TairyoDesksActivity;
import com.jaltavio.emenupad.custom.TairyoKitchenWasteActivity;
import com.jaltavio.emenupad.custom.TairyoMainActivity;

public final class BaseLongClickListener implements View.OnLongClickListener {

    /**
     * Must be an instance of the type its action id casts to, or the press throws
     * ClassCastException; any id outside 0 to 5 expects a TairyoMainActivity.
     */
    public final BaseActivity activity;

    public final int actionId;

    public BaseLongClickListener(BaseActivity activity, int actionId) {
        this.actionId = actionId;
        this.activity = activity;
    }

    @Override
    public final boolean onLongClick(View view) {
        switch (actionId) {
            case 0: {
                final CoverActivity activity = (CoverActivity) this.activity;
                DialogUtil.showExitDialog(false, activity);
                break;
            }
            case 1: {
                ((SushiMainActivity)this.activity).finish();
                break;
            }
            case 2: {
                ((SushiSuspendDishActivity)this.activity).finish();
                break;
            }
            case 3: {
                ((SushiWasteActivity)this.activity).finish();
                break;
            }
            case 4: {
                final TairyoDesksActivity activity = (TairyoDesksActivity)this.activity;
                Intent intent = new Intent();
                // The empty Intent carries only result code 1001 back to the activity that started
                // this one for a result, such as CoverActivity through CoverCallback's default
                // confirm path.
                activity.setResult(1001, intent);
                activity.finish();
                break;
            }
            case 5: {
                ((TairyoKitchenWasteActivity)this.activity).finish();
                break;
            }
            default: {
                ((TairyoMainActivity)this.activity).finish();
                break;
            }
        }
        // Returning false leaves the long press unconsumed.
        return false;
    }

}
