package app.desk;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.jaltavio.emenulib.vo.CookMethodInfo;
import com.jaltavio.emenupad.DeskSelectDialog;
import com.jaltavio.emenupad.custom.TairyoOpenDeskDialog;

import app.dish.CallbackDispatcher;
import app.dialog.FbsmartClient;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import app.listeners.DeskOpener;
import app.listeners.ImageLoader;
import app.listeners.NumberConfirmListener;
import app.listeners.ObserverCallback;
import app.menu.loader.MenuDataLoader;
import app.ui.ChoiceClickListener;

import java.util.Map;
import java.util.Set;

/**
 * Handles the buttons of {@link TairyoOpenDeskDialog}; {@code action} tells which button was pressed.
 */
public final class TairyoOpenDeskClickListener implements View.OnClickListener {
    /**
     * Values 0-6 append digits 0-6, 7 confirms, and 8-10 append digits 7-9. The digit buttons are
     * therefore not numbered by their digit.
     */
    public final int action;
    public final TairyoOpenDeskDialog dialog;

    public TairyoOpenDeskClickListener(TairyoOpenDeskDialog dialog, int i) {
        this.action = i;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        // Any action outside 0-18 falls to the seat picker in default.
        switch (this.action) {
            case 0:
                TairyoOpenDeskDialog.appendInput(this.dialog, "0");
                return;
            case 1:
                TairyoOpenDeskDialog.appendInput(this.dialog, "1");
                return;
            case 2:
                TairyoOpenDeskDialog.appendInput(this.dialog, "2");
                return;
            case 3:
                TairyoOpenDeskDialog.appendInput(this.dialog, "3");
                return;
            case 4:
                TairyoOpenDeskDialog.appendInput(this.dialog, "4");
                return;
            case 5:
                TairyoOpenDeskDialog.appendInput(this.dialog, "5");
                return;
            case 6:
                TairyoOpenDeskDialog.appendInput(this.dialog, "6");
                return;
            case 7:
                // Confirm: copy the entered values into the desk detail and open the desk
                TairyoOpenDeskDialog dialog = this.dialog;
                // Each check returns before the detail is touched, so a rejected confirm changes
                // nothing on the desk.
                if (dialog.selectedMenu == null) {
                    Toast.makeText(dialog.context, "\u8bf7\u9009\u62e9\u5957\u9910\u3002", 0).show();
                    return;
                } else if (MenuDataLoader.toInt(dialog.clientNumField.getText().toString()) == 0 && MenuDataLoader.toInt(dialog.childNumField.getText().toString()) == 0) {
                    Toast.makeText(dialog.context, "\u8bf7\u9009\u62e9\u5ea7\u4f4d\u6216\u8f93\u5165\u4eba\u6570\u3002", 0).show();
                    return;
                } else {
                    // The detail is filled in first because the desk object itself is handed to
                    // DeskOpener.
                    dialog.desk.detail.setmSeatID(dialog.seatField.getText().toString());
                    dialog.desk.detail.setmMemo(dialog.memoField.getText().toString());
                    dialog.desk.detail.setmClientNum(MenuDataLoader.toInt(dialog.clientNumField.getText().toString()));
                    dialog.desk.detail.setMenuId(dialog.selectedMenu.id);
                    // Children are capped at the client count just stored. For example, 4 clients
                    // and 6 children store 4 children.
                    int f = MenuDataLoader.toInt(dialog.childNumField.getText().toString());
                    if (f > dialog.desk.detail.getmClientNum()) {
                        f = dialog.desk.detail.getmClientNum();
                    }
                    dialog.desk.detail.setChildNum(f);
                    dialog.desk.detail.setFreeChild(MenuDataLoader.toInt(dialog.freeChildField.getText().toString()));
                    ImageLoader.getInstance();
                    Context context = dialog.context;
                    CookMethodInfo desk = dialog.desk;
                    // The ObserverCallback target must be this listener, because DeskDataCallback
                    // kind 1 casts it back to reach the dialog.
                    Observable.create(new DeskOpener(context, desk, 1)).observeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ObserverCallback(6, this));
                    return;
                }
            case 8:
                TairyoOpenDeskDialog.appendInput(this.dialog, "7");
                return;
            case 9:
                TairyoOpenDeskDialog.appendInput(this.dialog, "8");
                return;
            case 10:
                TairyoOpenDeskDialog.appendInput(this.dialog, "9");
                return;
            case 11:
                TairyoOpenDeskDialog dialog2 = this.dialog;
                // Sign keys append only while signEnabled is set. Otherwise the press is ignored,
                // here and for "+" in case 13.
                if (dialog2.signEnabled) {
                    TairyoOpenDeskDialog.appendInput(dialog2, "-");
                    return;
                }
                return;
            case 12:
                // Backspace on the field that is currently being edited
                TairyoOpenDeskDialog dialog3 = this.dialog;
                // With signEnabled the seat text itself is trimmed. In the other modes inputBuffer
                // is trimmed and copied into the active field. An empty value stays empty but is
                // still written back.
                if (dialog3.signEnabled) {
                    String charSequence = this.dialog.seatField.getText().toString();
                    if (charSequence.length() > 0) {
                        charSequence = charSequence.substring(0, charSequence.length() - 1);
                    }
                    dialog3.seatField.setText(charSequence);
                    return;
                } else if (dialog3.childMode) {
                    if (dialog3.inputBuffer.length() > 0) {
                        String str = dialog3.inputBuffer;
                        dialog3.inputBuffer = str.substring(0, str.length() - 1);
                    }
                    dialog3.childNumField.setText(dialog3.inputBuffer);
                    return;
                } else if (dialog3.freeChildMode) {
                    if (dialog3.inputBuffer.length() > 0) {
                        String str2 = dialog3.inputBuffer;
                        dialog3.inputBuffer = str2.substring(0, str2.length() - 1);
                    }
                    dialog3.freeChildField.setText(dialog3.inputBuffer);
                    return;
                } else {
                    if (dialog3.inputBuffer.length() > 0) {
                        String str3 = dialog3.inputBuffer;
                        dialog3.inputBuffer = str3.substring(0, str3.length() - 1);
                    }
                    dialog3.clientNumField.setText(dialog3.inputBuffer);
                    return;
                }
            case 13:
                TairyoOpenDeskDialog dialog4 = this.dialog;
                if (dialog4.signEnabled) {
                    TairyoOpenDeskDialog.appendInput(dialog4, "+");
                    return;
                }
                return;
            case 14:
                NumberConfirmListener numberConfirmListener = this.dialog.callback;
                // The dialog is dismissed even when no listener is set. Case 14 reports an empty
                // desk id and case 15 reports the current one.
                if (numberConfirmListener != null) {
                    numberConfirmListener.onConfirm("", "");
                }
                this.dialog.dismiss();
                return;
            case 15:
                NumberConfirmListener numberConfirmListener2 = this.dialog.callback;
                if (numberConfirmListener2 != null) {
                    numberConfirmListener2.onConfirm(this.dialog.desk.deskId, "");
                }
                this.dialog.dismiss();
                return;
            case 16:
                DeskSelectDialog selectDialog = new DeskSelectDialog();
                selectDialog.listener = new CallbackDispatcher(29, this);
                selectDialog.title = "\u8bf7\u9009\u62e9\u6362\u53f0\u53f7";
                // The dialog context must be a FragmentActivity, or this cast throws.
                FragmentActivity activity = (FragmentActivity) this.dialog.context;
                selectDialog.show(activity.getSupportFragmentManager(), "dialog_fragment");
                return;
            case 17:
                TairyoOpenDeskDialog dialog6 = this.dialog;
                // An empty consume id means the desk is not open yet. A null id would throw here.
                if (dialog6.desk.detail.getmConsumeId().equals("")) {
                    Toast.makeText(dialog6.context, "\u8bf7\u5148\u5f00\u53f0\uff01", 0).show();
                    return;
                }
                ImageLoader.getInstance();
                Context context2 = dialog6.context;
                CookMethodInfo desk2 = dialog6.desk;
                // Unlike the confirm branch, no scheduler is chosen here.
                Observable.create(new DeskOpener(context2, desk2, 0)).subscribe(new ObserverCallback(7, this));
                return;
            case 18:
                TairyoOpenDeskDialog dialog7 = this.dialog;
                if (dialog7.desk.detail.getmConsumeId().equals("")) {
                    Toast.makeText(dialog7.context, "\u8bf7\u5148\u5f00\u53f0\uff01", 0).show();
                    return;
                } else if (dialog7.desk.detail.getPrepayAmt() == 0.0f) {
                    Toast.makeText(dialog7.context, "\u8fd8\u672a\u7ed3\u8d26\uff01", 0).show();
                    return;
                } else {
                    // DeskDataCallback kind 2 shows errors and, on success, replaces desk.detail
                    // with the result.
                    new FbsmartClient(dialog7.getActivity()).payBill(dialog7.desk.detail, dialog7.desk.detail.getPrepayAmt(), dialog7.desk.detail.getPrepayType(), "", "", new DeskDataCallback(2, this));
                    return;
                }
            default:
                // Let the user pick a seat from the available ones
                TairyoOpenDeskDialog dialog8 = this.dialog;
                // Both arrays share one index. strArr keeps the keys handed to the click handler
                // and strArr2 holds the shown labels, so key "A1" with value "4" is listed as "A1
                // 4". Their order is the map's iteration order.
                String[] strArr = new String[dialog8.seatData.seats.size()];
                String[] strArr2 = new String[dialog8.seatData.seats.size()];
                int i = 0;
                for (Map.Entry entry : (Set<Map.Entry>) dialog8.seatData.seats.entrySet()) {
                    strArr[i] = (String) entry.getKey();
                    strArr2[i] = (String) entry.getKey() + " " + (String) entry.getValue();
                    i++;
                }
                new AlertDialog.Builder(dialog8.context).setTitle("\u8bf7\u9009\u62e9\u5ea7\u4f4d").setItems(strArr2, new ChoiceClickListener(11, this, strArr)).setNegativeButton("\u53d6\u6d88", null).show();
                return;
        }
    }
}
