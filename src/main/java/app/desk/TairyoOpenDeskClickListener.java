/*
 * Turns each button of the open-desk dialog into an action picked by the code given at
 * construction. Codes 0–6 and 8–10 type digits, 11 and 13 type signs, 12 deletes a character, 7
 * validates and opens the desk, 14 and 15 report through the dialog's callback and close it, 16
 * opens a desk picker, 17 and 18 act on an already opened desk, and any other code lists seats.
 * All input state lives on the dialog (buffer, mode flags, fields, desk detail); the listener
 * holds only the dialog and the code. Asynchronous work runs through Observables or FbsmartClient,
 * and its results return to callbacks that keep this listener as their target.
 */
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
     * Codes do not match the digits they type: 7 is confirm, while 8, 9 and 10 type 7, 8 and 9.
     */
    public final int action;
    public final TairyoOpenDeskDialog dialog;

    public TairyoOpenDeskClickListener(TairyoOpenDeskDialog dialog, int action) {
        this.action = action;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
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
                // A menu and a nonzero adult or child count are both required; each failed check
                // shows a toast and leaves the dialog open.
                if (dialog.selectedMenu == null) {
                    Toast.makeText(dialog.context, "\u8bf7\u9009\u62e9\u5957\u9910\u3002", Toast.LENGTH_SHORT).show();
                    return;
                } else if (MenuDataLoader.toInt(dialog.clientNumField.getText().toString()) == 0 && MenuDataLoader.toInt(dialog.childNumField.getText().toString()) == 0) {
                    Toast.makeText(dialog.context, "\u8bf7\u9009\u62e9\u5ea7\u4f4d\u6216\u8f93\u5165\u4eba\u6570\u3002", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    dialog.desk.detail.setmSeatID(dialog.seatField.getText().toString());
                    dialog.desk.detail.setmMemo(dialog.memoField.getText().toString());
                    dialog.desk.detail.setmClientNum(MenuDataLoader.toInt(dialog.clientNumField.getText().toString()));
                    dialog.desk.detail.setMenuId(dialog.selectedMenu.id);
                    int childNum = MenuDataLoader.toInt(dialog.childNumField.getText().toString());
                    // Children are capped at the adult count just stored, so 3 adults with 5
                    // children entered stores 3 children; the free-child count is not capped.
                    if (childNum > dialog.desk.detail.getmClientNum()) {
                        childNum = dialog.desk.detail.getmClientNum();
                    }
                    dialog.desk.detail.setChildNum(childNum);
                    dialog.desk.detail.setFreeChild(MenuDataLoader.toInt(dialog.freeChildField.getText().toString()));
                    ImageLoader.getInstance();
                    Context context = dialog.context;
                    CookMethodInfo desk = dialog.desk;
                    // Results arrive on the main thread at ObserverCallback kind 6, which keeps
                    // this listener as its target, the same chain kind 1 of DeskDataCallback later
                    // follows back.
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
                TairyoOpenDeskDialog minusKeyDialog = this.dialog;
                // Sign keys only work while signEnabled is set, the same flag that makes backspace
                // edit the seat field.
                if (minusKeyDialog.signEnabled) {
                    TairyoOpenDeskDialog.appendInput(minusKeyDialog, "-");
                    return;
                }
                return;
            case 12:
                // Backspace on the field that is currently being edited
                TairyoOpenDeskDialog backspaceDialog = this.dialog;
                // Precedence is seat field, then child mode, then free-child mode, then the client
                // count. The last three trim the shared inputBuffer and copy it into their field,
                // so a buffer of "12" in child mode becomes "1" and the child field shows 1.
                if (backspaceDialog.signEnabled) {
                    String seatText = this.dialog.seatField.getText().toString();
                    if (seatText.length() > 0) {
                        seatText = seatText.substring(0, seatText.length() - 1);
                    }
                    backspaceDialog.seatField.setText(seatText);
                    return;
                } else if (backspaceDialog.childMode) {
                    if (backspaceDialog.inputBuffer.length() > 0) {
                        String childText = backspaceDialog.inputBuffer;
                        backspaceDialog.inputBuffer = childText.substring(0, childText.length() - 1);
                    }
                    backspaceDialog.childNumField.setText(backspaceDialog.inputBuffer);
                    return;
                } else if (backspaceDialog.freeChildMode) {
                    if (backspaceDialog.inputBuffer.length() > 0) {
                        String freeChildText = backspaceDialog.inputBuffer;
                        backspaceDialog.inputBuffer = freeChildText.substring(0, freeChildText.length() - 1);
                    }
                    backspaceDialog.freeChildField.setText(backspaceDialog.inputBuffer);
                    return;
                } else {
                    if (backspaceDialog.inputBuffer.length() > 0) {
                        String clientNumText = backspaceDialog.inputBuffer;
                        backspaceDialog.inputBuffer = clientNumText.substring(0, clientNumText.length() - 1);
                    }
                    backspaceDialog.clientNumField.setText(backspaceDialog.inputBuffer);
                    return;
                }
            case 13:
                TairyoOpenDeskDialog plusKeyDialog = this.dialog;
                if (plusKeyDialog.signEnabled) {
                    TairyoOpenDeskDialog.appendInput(plusKeyDialog, "+");
                    return;
                }
                return;
            case 14:
                // 14 passes empty strings and 15 passes the desk id; with no callback set, the
                // dialog is simply dismissed.
                NumberConfirmListener callback = this.dialog.callback;
                if (callback != null) {
                    callback.onConfirm("", "");
                }
                this.dialog.dismiss();
                return;
            case 15:
                NumberConfirmListener deskCallback = this.dialog.callback;
                if (deskCallback != null) {
                    deskCallback.onConfirm(this.dialog.desk.deskId, "");
                }
                this.dialog.dismiss();
                return;
            case 16:
                DeskSelectDialog selectDialog = new DeskSelectDialog();
                // The picker's choice returns through CallbackDispatcher kind 29, which holds this
                // listener; the dialog's context must be a FragmentActivity for the cast below.
                selectDialog.listener = new CallbackDispatcher(29, this);
                selectDialog.title = "\u8bf7\u9009\u62e9\u6362\u53f0\u53f7";
                FragmentActivity activity = (FragmentActivity) this.dialog.context;
                selectDialog.show(activity.getSupportFragmentManager(), "dialog_fragment");
                return;
            case 17:
                TairyoOpenDeskDialog deskDialog = this.dialog;
                // 17 and 18 need an opened desk, recognised by a non-empty consume id;
                // getmConsumeId must not return null here.
                if (deskDialog.desk.detail.getmConsumeId().equals("")) {
                    Toast.makeText(deskDialog.context, "\u8bf7\u5148\u5f00\u53f0\uff01", Toast.LENGTH_SHORT).show();
                    return;
                }
                ImageLoader.getInstance();
                Context checkoutContext = deskDialog.context;
                CookMethodInfo checkoutDesk = deskDialog.desk;
                // With no scheduler set, DeskOpener mode 0 runs on the subscribing thread, here
                // the click's thread, and reports to ObserverCallback kind 7.
                Observable.create(new DeskOpener(checkoutContext, checkoutDesk, 0)).subscribe(new ObserverCallback(7, this));
                return;
            case 18:
                TairyoOpenDeskDialog payDialog = this.dialog;
                if (payDialog.desk.detail.getmConsumeId().equals("")) {
                    Toast.makeText(payDialog.context, "\u8bf7\u5148\u5f00\u53f0\uff01", Toast.LENGTH_SHORT).show();
                    return;
                } else if (payDialog.desk.detail.getPrepayAmt() == 0.0f) {
                    Toast.makeText(payDialog.context, "\u8fd8\u672a\u7ed3\u8d26\uff01", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    // Sends the stored prepay amount and type with two empty strings; the reply
                    // goes to DeskDataCallback kind 2, whose onSuccess stores the new detail and
                    // whose onMessage shows errors.
                    new FbsmartClient(payDialog.getActivity()).payBill(payDialog.desk.detail, payDialog.desk.detail.getPrepayAmt(), payDialog.desk.detail.getPrepayType(), "", "", new DeskDataCallback(2, this));
                    return;
                }
            default:
                // Let the user pick a seat from the available ones
                TairyoOpenDeskDialog seatDialog = this.dialog;
                // Both arrays share one index. seatKeys keeps the keys handed to the click handler
                // and seatLabels holds the shown labels, so key "A1" with value "4" is listed as "A1
                // 4". Their order is the map's iteration order.
                String[] seatKeys = new String[seatDialog.seatData.seats.size()];
                String[] seatLabels = new String[seatDialog.seatData.seats.size()];
                int index = 0;
                // Keys and values are cast to String, so seats must map strings to strings or the
                // cast throws.
                for (Map.Entry entry : (Set<Map.Entry>) seatDialog.seatData.seats.entrySet()) {
                    seatKeys[index] = (String) entry.getKey();
                    seatLabels[index] = (String) entry.getKey() + " " + (String) entry.getValue();
                    index++;
                }
                // ChoiceClickListener kind 11 gets seatKeys, so the picked index maps back to the
                // bare key rather than the label; the negative button only closes the list.
                new AlertDialog.Builder(seatDialog.context).setTitle("\u8bf7\u9009\u62e9\u5ea7\u4f4d").setItems(seatLabels, new ChoiceClickListener(11, this, seatKeys)).setNegativeButton("\u53d6\u6d88", null).show();
                return;
        }
    }
}
