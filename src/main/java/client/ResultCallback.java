package client;

/**
 * A POS request's result callback (app.dialog.ResultCallback) whose implementers take the result
 * in onSuccess and the failure in onMessage.
 */
public interface ResultCallback extends app.dialog.ResultCallback {

    void onSuccess(Object result);

    void onMessage(String message);

    @Override
    default void onResult(Object result) {
        onSuccess(result);
    }

    @Override
    default void onFailure(String message) {
        onMessage(message);
    }
}
