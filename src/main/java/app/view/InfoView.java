package app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The line that shows the server's message after a payment (the info text of the desk's detail).
 */
public class InfoView extends TextView {

    public InfoView(Context context) {
        super(context);
    }

    public InfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows the message. */
    public void showInfo(String info) {
        setText(info);
    }
}
