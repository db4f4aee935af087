package androidx.appcompat.graphics.drawable;

import android.widget.TextView;

/**
 * StringBuilder shortcuts the app's code uses to join texts.
 */
public final class a_2 {

    /**
     * A builder starting with s.
     */
    public static StringBuilder j(String s) {
        return new StringBuilder(s);
    }

    /**
     * A builder starting with a followed by b.
     */
    public static StringBuilder k(String a, String b) {
        return new StringBuilder(a).append(b);
    }

    /**
     * Shows the builder's text followed by s in the view.
     */
    public static void m(StringBuilder sb, String s, TextView view) {
        sb.append(s);
        view.setText(sb.toString());
    }
}
