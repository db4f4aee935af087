package app.dialog;

/**
 * A POS request with its own result callback, sent behind a ProgressAlert. kind: 0 post_data
 * waste (result ""), 1 htmcx report and 2 TreeData (result: the reply's text, read by the
 * caller). A reply that cannot be read goes to onFailure.
 */
public final class FbsmartRequestTask implements ResponseCallback {

    public final FbsmartClient client;

    public final String request;

    public final ResultCallback callback;

    public final int kind;

    public FbsmartRequestTask(FbsmartClient client, String request, ResultCallback callback, int kind) {
        this.client = client;
        this.request = request;
        this.callback = callback;
        this.kind = kind;
    }

    @Override
    public String readResponse() {
        return FbsmartClient.sendAndWait(client, request);
    }

    @Override
    public void onResult(String response) {
        deliver(callback, response, kind == 0 ? "" : response);
    }

    /** Hands result to callback once the reply reads as a result; a reply that cannot be read goes to onFailure. */
    static void deliver(ResultCallback callback, String response, String result) {
        if (callback == null)
            return;
        try {
            DataLoader.parse(response);
        } catch (Exception e) {
            callback.onFailure(response.equals("") ? "" : e.getMessage());
            return;
        }
        callback.onResult(result);
    }
}
