package com.jaltavio.emenupad.custom;

import android.view.View;
import android.widget.Toast;

import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The reply of the cy member query ({code, msg, data:{cardNo, name, phone}}): a found member
 * becomes the screen's member; otherwise the message shows.
 */
public class CyMembershipCallback implements Callback<JsonObject> {
    private final K3CloudMembershipActivity activity;
    // The reply's name of the member's phone field.
    private final String phoneKey;

    public CyMembershipCallback(K3CloudMembershipActivity activity) {
        this(activity, "phone");
    }

    protected CyMembershipCallback(K3CloudMembershipActivity activity, String phoneKey) {
        this.activity = activity;
        this.phoneKey = phoneKey;
    }

    @Override
    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
        activity.progressView.setVisibility(View.GONE);
        JsonObject body = activity.okReply(response);
        if (body == null) {
            return;
        }
        JsonObject data = body.getAsJsonObject("data");
        activity.memberInfo.cardNo = data.get("cardNo").getAsString();
        activity.memberInfo.memberName = data.get("name").getAsString();
        activity.memberInfo.phoneNo = data.get(phoneKey).getAsString();
        activity.showMemberData();
    }

    @Override
    public void onFailure(Call<JsonObject> call, Throwable t) {
        activity.progressView.setVisibility(View.GONE);
        Toast.makeText(activity, "会员查询失败：" + t.getMessage(), Toast.LENGTH_SHORT).show();
    }
}
