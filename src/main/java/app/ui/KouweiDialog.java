package app.ui;

import android.app.Dialog;
import android.content.Context;
import android.widget.Button;
import android.widget.EditText;

import com.jaltavio.emenupad.R;

/**
 * The order-wide taste dialog: a text field holding the desk's custom taste, confirm and cancel.
 * The caller sets the layout (kouwei_enter) and binds the buttons.
 */
public class KouweiDialog extends Dialog {

    public final String kouw;
    public EditText kouwEdit;
    public Button confirmButton;
    public Button cancelButton;

    public KouweiDialog(Context context, String kouw) {
        super(context);
        this.kouw = kouw;
    }

    /** Sets the layout and finds the field, filled with the current taste, and the buttons. */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        kouwEdit = (EditText) findViewById(R.id.kouwei_edit);
        kouwEdit.setText(kouw);
        confirmButton = (Button) findViewById(R.id.kouwei_ok);
        cancelButton = (Button) findViewById(R.id.kouwei_cancel);
    }
}
