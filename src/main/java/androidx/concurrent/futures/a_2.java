package androidx.concurrent.futures;

/**
 * Joins of two or three texts used by the app's code.
 */
public final class a_2 {

    /**
     * a followed by b.
     */
    public static String a(String a, String b) {
        return a + b;
    }

    /**
     * a, b and c in a row.
     */
    public static String b(String a, String b, String c) {
        return a + b + c;
    }
}
