package app.desk;

import android.view.View;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.jaltavio.emenupad.custom.K3CloudMembershipActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The reply of the YaZuo card query ({code, msg, data:{cardNo, cardUid}}): the member's card
 * number and card id go to the screen's member, for the payment; otherwise the message shows.
 */
public final class FormPage implements Callback<JsonObject> {
    private final K3CloudMembershipActivity activity;

    public FormPage(K3CloudMembershipActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
        JsonObject body = activity.okReply(response);
        if (body == null) {
            return;
        }
        JsonObject data = body.getAsJsonObject("data");
        activity.memberInfo.cardNo = data.get("cardNo").getAsString();
        activity.memberInfo.cardUid = data.get("cardUid").getAsString();
    }

    @Override
    public void onFailure(Call<JsonObject> call, Throwable t) {
        activity.progressView.setVisibility(View.GONE);
        Toast.makeText(activity, "会员卡查询失败：" + t.getMessage(), Toast.LENGTH_SHORT).show();
    }
}
