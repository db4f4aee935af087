package com.jaltavio.emenupad.custom;

import android.util.Log;
import com.jaltavio.rest.kingdee.K3CloudReturn;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The reply of the K3Cloud query of the member's dish preferences (form PAE_HYCPPH): its rows
 * become the screen's preference list.
 */
public class PreferenceQueryCallback implements Callback<K3CloudReturn> {
    private final K3CloudMembershipActivity activity;

    public PreferenceQueryCallback(K3CloudMembershipActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Call<K3CloudReturn> call, Response<K3CloudReturn> response) {
        K3CloudReturn body = response.body();
        if (body == null || !body.isResult()) {
            return;
        }
        activity.memberPreferences.addAll(body.getData());
        activity.showMemberData();
    }

    @Override
    public void onFailure(Call<K3CloudReturn> call, Throwable t) {
        Log.e("Preference", "菜品偏好查询失败", t);
    }
}
