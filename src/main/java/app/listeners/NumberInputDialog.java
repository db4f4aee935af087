package app.listeners;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.TextView;

import com.jaltavio.emenupad.R;

/**
 * A number pad in a plain dialog: a title, the number typed so far, keys 0-9, clear, delete,
 * the decimal point and OK / cancel. OK hands the number to the listener.
 */
public class NumberInputDialog extends Dialog {

    public final String title;
    public String input;
    public TextView display;
    /** The number pad has no check box; without one the listener hears "false". */
    public CheckBox checkBox;
    public final NumberConfirmListener listener;

    public NumberInputDialog(Context context, String title, String value, NumberConfirmListener listener) {
        super(context);
        this.title = title;
        this.input = value;
        this.listener = listener;
    }

    /** Asks for a quantity, starting from the value given. */
    public NumberInputDialog(Context context, String value, NumberConfirmListener listener) {
        this(context, "请输入数量", value, listener);
    }

    /** Asks for a quantity, starting empty. */
    public NumberInputDialog(Context context, NumberConfirmListener listener) {
        this(context, "请输入数量", "", listener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        setContentView(R.layout.input_num_dialog);
        ((TextView) findViewById(R.id.num_title)).setText(title);
        display = (TextView) findViewById(R.id.num_display);
        display.setText(input);
        // The keys in the listener's action order: 4-9, clear, delete, point, OK, cancel, 0-3.
        int[] keys = {R.id.num_4, R.id.num_5, R.id.num_6, R.id.num_7, R.id.num_8, R.id.num_9,
                R.id.num_clear, R.id.num_delete, R.id.num_extra, R.id.num_ok, R.id.num_cancel,
                R.id.num_0, R.id.num_1, R.id.num_2, R.id.num_3};
        for (int i = 0; i < keys.length; i++) {
            findViewById(keys[i]).setOnClickListener(new NumKeyListener(this, i));
        }
    }
}
