/*
 * Full-screen dialog with two text fields that the user can type into directly or fill by keying a
 * numeric code. Digit key releases build up the code, and Enter or the OK button looks the code up
 * in the member cache's two maps to fill the fields. PickerButtonListener handles OK and Cancel
 * and passes storedFirst and storedSecond to the DispatchHandler.
 */
package app.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.EditText;

import com.jaltavio.emenupad.R;

import java.util.HashMap;

import app.dispatch.DispatchHandler;
import app.menu.loader.DataStore;
import app.sync.DataSyncer;

public final class IdPickDialog extends Dialog {

    /**
     * Digits keyed since the last lookup; an empty string means no code is pending.
     */
    public String digits = "";
    public EditText firstField;
    public EditText secondField;
    public final DispatchHandler resultListener;

    /**
     * The values handed to resultListener, set either by a successful lookup or by copying the
     * fields when OK is pressed.
     */
    public String storedFirst = "";
    public String storedSecond = "";

    public IdPickDialog(Context context, DispatchHandler resultListener) {
        super(context, R.style.dialog_fullscreen);
        this.resultListener = resultListener;
    }

    /**
     * Returns false only when no code is pending. Otherwise it looks the code up in the source map
     * for the first field and in the helper map for the second, each on its own, and returns true
     * even if neither map has the key. For example, if source maps "123" to a value and helper
     * does not, only the first field changes and the second keeps its text.
     */
    public final boolean fillFromHistory() {
        if (this.digits.equals("")) {
            return false;
        }
        DataSyncer syncer = DataStore.getInstance().getMemberCache();
        String key = this.digits;
        // A missing key yields "", which leaves the field and its stored value unchanged.
        String lookupResult = ((HashMap) syncer.source).containsKey(key) ? (String) ((HashMap) syncer.source).get(key) : "";
        if (!lookupResult.equals("")) {
            this.firstField.setText(lookupResult);
            this.storedFirst = lookupResult;
        }
        DataSyncer syncer2 = DataStore.getInstance().getMemberCache();
        String key2 = this.digits;
        String lookupResult2 = ((HashMap) syncer2.helper).containsKey(key2) ? (String) ((HashMap) syncer2.helper).get(key2) : "";
        if (!lookupResult2.equals("")) {
            this.secondField.setText(lookupResult2);
            this.storedSecond = lookupResult2;
        }
        // The code is cleared after every lookup, so the next key presses start a new code.
        this.digits = "";
        return true;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.custom_id_pick);
        this.firstField = (EditText) findViewById(R.id.editText1);
        this.secondField = (EditText) findViewById(R.id.editText2);
        ((Button) findViewById(R.id.tx_dialog_bt_cancel)).setOnClickListener(new PickerButtonListener(this, 0));
        ((Button) findViewById(R.id.tx_dialog_bt_ok)).setOnClickListener(new PickerButtonListener(this, 1));
        this.firstField.setFocusableInTouchMode(true);
        this.firstField.setFocusable(true);
        this.firstField.requestFocus();
        this.firstField.setEnabled(true);

        this.secondField.setFocusableInTouchMode(true);
        this.secondField.setFocusable(true);
        // requestFocus is called on the second field last, so it ends up holding focus.
        this.secondField.requestFocus();
        this.secondField.setEnabled(true);
    }

    // Digit keys collect a lookup code; Enter fills the fields from it
    @Override
    public final boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_ENTER:
                fillFromHistory();
                return true;
            // Each digit key appends its digit to the code and consumes the event.
            case KeyEvent.KEYCODE_0:
                this.digits = this.digits + "0";
                return true;
            case KeyEvent.KEYCODE_1:
                this.digits = this.digits + "1";
                return true;
            case KeyEvent.KEYCODE_2:
                this.digits = this.digits + "2";
                return true;
            case KeyEvent.KEYCODE_3:
                this.digits = this.digits + "3";
                return true;
            case KeyEvent.KEYCODE_4:
                this.digits = this.digits + "4";
                return true;
            case KeyEvent.KEYCODE_5:
                this.digits = this.digits + "5";
                return true;
            case KeyEvent.KEYCODE_6:
                this.digits = this.digits + "6";
                return true;
            case KeyEvent.KEYCODE_7:
                this.digits = this.digits + "7";
                return true;
            case KeyEvent.KEYCODE_8:
                this.digits = this.digits + "8";
                return true;
            case KeyEvent.KEYCODE_9:
                this.digits = this.digits + "9";
                return true;
        }
        // Keys other than Enter and the digits fall through to the default Dialog handling.
        return super.onKeyUp(keyCode, event);
    }
}
