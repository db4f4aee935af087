package app.dialog;

/**
 * A ResultCallback whose implementers take the result in handleResult and the failure in
 * handleError.
 */
public interface DialogCallback extends ResultCallback {

    void handleResult(Object result);

    void handleError(String message);

    @Override
    default void onResult(Object result) {
        handleResult(result);
    }

    @Override
    default void onFailure(String message) {
        handleError(message);
    }
}
