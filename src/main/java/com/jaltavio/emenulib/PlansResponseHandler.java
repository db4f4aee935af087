package com.jaltavio.emenulib;

import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jaltavio.rest.guopan.PayData;

import java.util.List;

import api.RestRequest;

/**
 * Fills the plan list of a PlanListDialog from the plan service's reply (a JSON array of plan
 * rows); a failure shows its message.
 */
public class PlansResponseHandler implements RestRequest.ResponseHandler {
    private final PlanListDialog dialog;

    public PlansResponseHandler(PlanListDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onSuccess(String body) {
        List<PayData> plans = new Gson().fromJson(body, new TypeToken<List<PayData>>() {
        }.getType());
        dialog.planList.clear();
        if (plans != null) {
            dialog.planList.addAll(plans);
        }
        if (dialog.adapter != null) {
            dialog.adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onFailure(String message) {
        Toast.makeText(dialog.context, message, Toast.LENGTH_SHORT).show();
    }
}
