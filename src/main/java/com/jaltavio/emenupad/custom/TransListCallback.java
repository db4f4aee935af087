/*
 * Retrofit callback that, on a reply with code 0, empties the activity's transList, fills it with
 * each object of the data array and calls showMemberData to redraw; a failed call is only logged.
 */
package com.jaltavio.emenupad.custom;

import android.util.Log;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The reply of the YaZuo card transaction query ({code, msg, data:[…]}): its rows replace the
 * screen's transaction list.
 */
public class TransListCallback implements Callback<JsonObject> {
    private final K3CloudMembershipActivity activity;

    public TransListCallback(K3CloudMembershipActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
        JsonObject body = response.body();
        // A missing body or any code other than 0 returns here, so the old rows stay on screen and
        // nothing is logged.
        if (body == null || body.get("code").getAsInt() != 0) {
            return;
        }
        activity.transList.clear();
        // Each element of data must be a JSON object, or getAsJsonObject throws.
        for (JsonElement row : body.getAsJsonArray("data")) {
            activity.transList.add(row.getAsJsonObject());
        }
        activity.showMemberData();
    }

    @Override
    public void onFailure(Call<JsonObject> call, Throwable t) {
        Log.e("TransList", "交易流水查询失败", t);
    }
}
