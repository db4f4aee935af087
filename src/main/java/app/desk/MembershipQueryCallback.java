/*
 * Handles the Retrofit reply to a K3Cloud request made from the membership screen. With no body, a
 * failure message including the HTTP status code is shown. When the reply's result flag is false,
 * the server's return value is shown instead. On success, and only in the YAZUO edition, a
 * follow-up query fetches up to 10 PAE_HYBQ rows (FNumber, FName) and passes them to a
 * CallbackDispatcher.
 */
package app.desk;

import app.dish.CallbackDispatcher;
import app.listeners.AppConfig;
import app.util.DialogUtil;

import com.jaltavio.emenupad.custom.K3CloudMembershipActivity;
import com.jaltavio.rest.kingdee.K3CloudRestClient;
import com.jaltavio.rest.kingdee.K3CloudReturn;
import com.google.gson.Gson;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class MembershipQueryCallback implements Callback {
    public final K3CloudMembershipActivity activity;
    public MembershipQueryCallback(K3CloudMembershipActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onResponse(Call call, Response response) {
        String result = new Gson().toJson(response.body());
        // The body is cast to K3CloudReturn, so this callback fits only calls that return that
        // type.
        K3CloudReturn reply = (K3CloudReturn) response.body();
        // A refused request (HTTP error status) has no body; its status shows.
        if (reply == null) {
            DialogUtil.showMessage(activity, "查询失败(" + response.code() + ")");
            return;
        }
        // A false result carries its error text in the return value, which is shown as it is.
        if (!reply.isResult()) {
            DialogUtil.showMessage(activity, reply.getReturnValue());
        } else {
            if (AppConfig.edition.equals("YAZUO")) {
                activity.k3CloudApi.webApi_ExecuteBillQuery(K3CloudRestClient.web_content("{\"FormId\":\"PAE_HYBQ\",\"TopRowCount\":0,\"Limit\":10,\"StartRow\":0,\"FilterString\":\"\",\"OrderString\":\"FNumber ASC\",\"FieldKeys\":\"FNumber,FName\"}")).enqueue(new CallbackDispatcher(7, this));
            }
        }

    }

    @Override
    public void onFailure(Call call, Throwable t) {
        // Network or conversion failures end here and show the exception message.
        DialogUtil.showMessage(activity, t.getMessage());
    }
}
