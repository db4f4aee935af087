package app.dialog;

/**
 * The result of a POS request, handed in by the request's caller: onResult gets the parsed reply
 * (a DeskDetailInfo, a text, a list …), onFailure the message when the reply could not be used.
 * Called on the main thread. The other names of this role (OperationCallback, DialogCallback,
 * client.ResultCallback) extend it and pass both calls on to their own methods.
 */
public interface ResultCallback {

    void onResult(Object result);

    void onFailure(String message);
}
