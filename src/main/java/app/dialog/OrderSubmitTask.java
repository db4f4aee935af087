package app.dialog;

import com.jaltavio.emenulib.vo.DeskDetailInfo;

/**
 * Sends a desk's new order lines behind a ProgressAlert: kind 0 adddish, 1 payadddish. The reply
 * (the desk detail after the order) is read into the desk's detail, which then goes to the
 * client's callback; its info text says whether the order was taken ("点菜成功").
 */
public final class OrderSubmitTask implements ResponseCallback {

    public final FbsmartClient client;

    public final String request;

    public final DeskDetailInfo detail;

    public final int kind;

    public OrderSubmitTask(FbsmartClient client, String request, DeskDetailInfo detail, int kind) {
        this.client = client;
        this.request = request;
        this.detail = detail;
        this.kind = kind;
    }

    @Override
    public String readResponse() {
        return FbsmartClient.sendAndWait(client, request);
    }

    @Override
    public void onResult(String response) {
        DataLoader.deliverDetail(client, response, detail, client.callback);
    }
}
