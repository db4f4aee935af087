package app.sync;

import com.jaltavio.emenulib.vo.DeskDetailInfo;

import app.dialog.DataLoader;
import app.dialog.FbsmartClient;
import app.dialog.ResponseCallback;
import app.dialog.ResultCallback;

/**
 * The paybill request (FbsmartClient.payBill) behind a ProgressAlert: the reply, the desk's
 * detail after the payment, is read into the desk's detail, which goes to the callback.
 */
public final class PaymentCallback implements ResponseCallback {

    public final FbsmartClient client;

    public final String request;

    public final DeskDetailInfo detail;

    public final ResultCallback callback;

    public PaymentCallback(FbsmartClient client, String request, DeskDetailInfo detail, ResultCallback callback) {
        this.client = client;
        this.request = request;
        this.detail = detail;
        this.callback = callback;
    }

    @Override
    public String readResponse() {
        return FbsmartClient.sendAndWait(client, request);
    }

    @Override
    public void onResult(String response) {
        DataLoader.deliverDetail(client, response, detail, callback);
    }
}
