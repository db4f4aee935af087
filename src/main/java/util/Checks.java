package util;

/** Argument checks. */
public final class Checks {
    private Checks() {
    }

    /** Returns the argument; a null one throws NullPointerException with the message. */
    public static <T> T checkNotNull(T arg, String message) {
        if (arg == null) {
            throw new NullPointerException(message);
        }
        return arg;
    }
}
