/*
 * Handles the buttons of the sushi waste screen. Depending on the action code, a tap picks a desk,
 * picks a date, refreshes the list, or switches to the kitchen waste screen. It can also close the
 * screen, submit an order for the chosen waste desk, or post waste records. Posting runs in batch
 * mode over every desk whose print flag is "1", or for the single selected desk. The outcome goes
 * to a WasteResultCallback, whose action value (0 for batch, 1 for single) picks the message it
 * shows.
 */
package app.desk;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.view.View;

import app.dialog.FbsmartClient;
import app.dish.CallbackDispatcher;
import app.ui.OrderSender;

import com.jaltavio.emenulib.vo.DeskDetailInfo;
import com.jaltavio.emenupad.DeskSelectDialog;
import com.jaltavio.emenupad.custom.SushiWasteActivity;
import com.jaltavio.emenupad.custom.TairyoKitchenWasteActivity;
import com.jaltavio.emenupad.custom.TaocanGroupCallback;

import java.util.Calendar;

public final class SushiWasteClickListener implements View.OnClickListener {

    public final SushiWasteActivity activity;
    public final int action;

    public SushiWasteClickListener(SushiWasteActivity activity, int action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public void onClick(View v) {
        SushiWasteActivity screen = this.activity;
        switch (action) {
            case 0:
                DeskSelectDialog listDlg = new DeskSelectDialog();
                // The desk picked in the dialog is handled by a CallbackDispatcher that holds this
                // listener.
                listDlg.listener = new CallbackDispatcher(17, this);
                listDlg.title = "请选择房台";
                listDlg.show(screen.getSupportFragmentManager(), "dialog_fragment");
                break;
            case 1:
                // The picker opens on the date held in wasteCalendar; Calendar.MONTH is
                // zero-based, which is also what DatePickerDialog expects.
                DatePickerDialog datePicker = new DatePickerDialog(screen, new DataLoader(3, this),
                        screen.wasteCalendar.get(Calendar.YEAR),
                        screen.wasteCalendar.get(Calendar.MONTH),
                        screen.wasteCalendar.get(Calendar.DAY_OF_MONTH));
                datePicker.show();
                break;
            case 2:
                // Actions 2 and 3 both only reload the waste list.
                activity.refreshWaste();
                break;
            case 3:
                screen.refreshWaste();
                break;
            case 4:
                Intent intent = new Intent(screen, TairyoKitchenWasteActivity.class);
                screen.startActivity(intent);
                // The waste screen is finished after the kitchen waste screen starts, so Back does
                // not return to it.
                screen.finish();
                break;
            case 5:
                screen.finish();
                break;
            case 6:
                OrderSender.getInstance();
                // The chosen waste desk is submitted with the value 8, and the result is delivered
                // to TaocanGroupCallback through subscribe.
                OrderSender.submitOrder(screen, screen.wasteDesk, 8).subscribe(new TaocanGroupCallback(screen));
                break;
            default:
                // Batch mode joins the consume ids of every desk whose print flag is "1", each
                // followed by a comma; two marked desks A1 and B2 give "A1,B2,". When no desk is
                // marked, nothing is sent.
                if (screen.batchCheck.isChecked()) {
                    String consumeIds = "";
                    for (DeskDetailInfo info : screen.deskList) {
                        if (info.getPrint().equals("1")) {
                            consumeIds += info.getmConsumeId() + ",";
                        }
                    }
                    if (!consumeIds.equals("")) {
                        new FbsmartClient(screen).postWaste(new WasteResultCallback(this, 0),null,consumeIds);
                    }
                } else {
                    // Single mode needs a chosen desk and posts its detail together with its
                    // consume id.
                    if (screen.wasteDesk != null) {
                        new FbsmartClient(screen).postWaste(new WasteResultCallback(this, 1),screen.wasteDesk.detail,screen.wasteDesk.detail.getmConsumeId());
                    }
                }
                break;
        }
    }
}
