package app.sync;

import android.content.Context;

import com.jaltavio.emenulib.vo.CookMethodInfo;
import com.jaltavio.emenulib.vo.DeskDetailInfo;
import com.jaltavio.emenupad.DishesApp;
import com.jaltavio.rest.guopan.PayData;

import app.dialog.DataLoader;
import app.dialog.FbsmartClient;
import app.dialog.ResponseCallback;
import app.dialog.ResultCallback;
import app.ui.DelayedTask;
import app.ui.PayHandler;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The paybill request (FbsmartClient.payBill) behind a ProgressAlert: the reply, the desk's
 * detail after the payment, is read into the desk's detail, which goes to the callback.
 * Also the reply of the dc78 QR pay order (cash_qr_union): status "1" opens the pay dialog for
 * the session's desk and payment method, whose success goes to DelayedTask(kind, session).
 */
public final class PaymentCallback implements ResponseCallback, Callback<PayData> {

    public final FbsmartClient client;

    public final String request;

    public final DeskDetailInfo detail;

    public final ResultCallback callback;

    public PaymentSession session;

    public int kind;

    public PaymentCallback(FbsmartClient client, String request, DeskDetailInfo detail, ResultCallback callback) {
        this.client = client;
        this.request = request;
        this.detail = detail;
        this.callback = callback;
    }

    public PaymentCallback(Context context, String payMethod, CookMethodInfo desk, ResultCallback callback, int kind) {
        this(null, "", desk.detail, callback);
        this.session = new PaymentSession();
        session.context = context;
        session.desk = desk;
        session.payMethod = payMethod;
        session.view = ((android.app.Activity) context).findViewById(com.jaltavio.emenupad.R.id.ordered_dishes_pay_info);
        this.kind = kind;
    }

    @Override
    public void onResponse(Call<PayData> call, Response<PayData> response) {
        PayData payData = response.body();
        if (payData == null) {
            DishesApp.notifier.show("支付请求失败：" + response.code());
        } else if (!"1".equals(payData.getStatus())) {
            DishesApp.notifier.show(payData.getInfo());
        } else {
            new PayHandler(session.context, payData, new DelayedTask(kind, session)).show();
        }
    }

    @Override
    public void onFailure(Call<PayData> call, Throwable error) {
        DishesApp.notifier.show(String.valueOf(error.getMessage()));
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
