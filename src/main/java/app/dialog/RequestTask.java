package app.dialog;

/**
 * A POS request sent behind a ProgressAlert whose result is a text the client already knows:
 * kind 0 deskstate (the desk id), 1 hasten (the notice built for the dish). A reply that cannot
 * be read goes to the client's callback as a failure.
 */
public final class RequestTask implements ResponseCallback {

    public final int kind;

    public final FbsmartClient client;

    public final String request;

    public final String extra;

    public RequestTask(int kind, FbsmartClient client, String request, String extra) {
        this.kind = kind;
        this.client = client;
        this.request = request;
        this.extra = extra;
    }

    @Override
    public String readResponse() {
        return FbsmartClient.sendAndWait(client, request);
    }

    @Override
    public void onResult(String response) {
        FbsmartRequestTask.deliver(client.callback, response, extra);
    }
}
