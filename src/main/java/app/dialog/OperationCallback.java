package app.dialog;

/**
 * A ResultCallback whose implementers take the result in onSuccess.
 */
public interface OperationCallback extends ResultCallback {

    void onSuccess(Object result);

    @Override
    default void onResult(Object result) {
        onSuccess(result);
    }
}
