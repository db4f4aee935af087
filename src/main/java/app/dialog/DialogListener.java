package app.dialog;

/**
 * Told when a dialog closes; the text says how (empty when it was closed without confirming).
 */
public interface DialogListener {
    void onDismiss(String result);
}
