package com.jaltavio.emenupad.custom;

import android.util.Log;
import com.jaltavio.rest.kingdee.K3CloudReturn;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The reply of the K3Cloud query of the member's past bills (form KCY_POSBILLINFO): its rows
 * replace the screen's bill list.
 */
public class PosBillQueryCallback implements Callback<K3CloudReturn> {
    private final K3CloudMembershipActivity activity;

    public PosBillQueryCallback(K3CloudMembershipActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Call<K3CloudReturn> call, Response<K3CloudReturn> response) {
        K3CloudReturn body = response.body();
        if (body == null || !body.isResult()) {
            return;
        }
        activity.posBills.clear();
        activity.posBills.addAll(body.getData());
        activity.showMemberData();
    }

    @Override
    public void onFailure(Call<K3CloudReturn> call, Throwable t) {
        Log.e("PosBill", "消费记录查询失败", t);
    }
}
