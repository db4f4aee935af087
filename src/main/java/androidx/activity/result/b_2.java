package androidx.activity.result;

/**
 * A StringBuilder shortcut the app's code uses to join texts.
 */
public final class b_2 {

    /**
     * The builder's text followed by a and b.
     */
    public static String d(StringBuilder sb, String a, String b) {
        sb.append(a);
        sb.append(b);
        return sb.toString();
    }
}
