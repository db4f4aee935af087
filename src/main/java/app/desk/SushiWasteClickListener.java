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

/**
 * The action code picks the branch of onClick for each control on the waste screen.
 */
public final class SushiWasteClickListener implements View.OnClickListener {

    public final SushiWasteActivity activity;
    public final int action;

    public SushiWasteClickListener(SushiWasteActivity activity, int action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public void onClick(View v) {
        SushiWasteActivity act = this.activity;
        switch (action) {
            case 0:
                DeskSelectDialog listDlg = new DeskSelectDialog();
                listDlg.listener = new CallbackDispatcher(17, this);
                listDlg.title = "请选择房台";
                listDlg.show(act.getSupportFragmentManager(), "dialog_fragment");
                break;
            case 1:
                // The picker opens on wasteCalendar's date. Calendar.MONTH is zero-based, as
                // DatePickerDialog expects.
                DatePickerDialog d = new DatePickerDialog(act, new DataLoader(3, this),
                        act.wasteCalendar.get(Calendar.YEAR),
                        act.wasteCalendar.get(Calendar.MONTH),
                        act.wasteCalendar.get(Calendar.DAY_OF_MONTH));
                d.show();
                break;
            case 2:
                activity.refreshWaste();
                break;
            case 3:
                act.refreshWaste();
                break;
            case 4:
                Intent i = new Intent(act, TairyoKitchenWasteActivity.class);
                act.startActivity(i);
                // The screen finishes after starting the kitchen waste screen, so going back does
                // not return here.
                act.finish();
                break;
            case 5:
                act.finish();
                break;
            case 6:
                OrderSender.getInstance();
                OrderSender.submitOrder(act, act.wasteDesk, 8).subscribe(new TaocanGroupCallback(act));
                break;
            default:
                // In batch mode, the consume ids of desks whose print flag is "1" are joined with
                // a trailing comma, e.g. "A1,A2,". Nothing is posted if no desk is marked.
                if (act.batchCheck.isChecked()) {
                    String deskGetStr = "";
                    for (DeskDetailInfo info : act.deskList) {
                        if (info.getPrint().equals("1")) {
                            deskGetStr += info.getmConsumeId() + ",";
                        }
                    }
                    if (!deskGetStr.equals("")) {
                        new FbsmartClient(act).postWaste(new WasteResultCallback(this, 0),null,deskGetStr);
                    }
                } else {
                    // In single mode, nothing is posted until a desk has been chosen.
                    if (act.wasteDesk != null) {
                        new FbsmartClient(act).postWaste(new WasteResultCallback(this, 1),act.wasteDesk.detail,act.wasteDesk.detail.getmConsumeId());
                    }
                }
                break;
        }
    }
}
