/*
 * Handles the reply to the membership screen's evaluation query. The progress view is hidden on
 * success and on failure alike. For a reply that okReply accepts, each element of its data array
 * is added as a JSON object to a new EvaluatesDialog, which is then shown. When okReply rejects
 * the reply, nothing more happens here.
 */
package app.desk;

import android.view.View;
import android.widget.Toast;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.jaltavio.emenupad.custom.EvaluatesDialog;
import com.jaltavio.emenupad.custom.K3CloudMembershipActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The reply of the YaZuo evaluation query ({code, msg, data:[{time, score, content}]}) of the
 * membership screen: the member's evaluations show in EvaluatesDialog; otherwise the message shows.
 */
public final class ResponseCallback implements Callback<JsonObject> {
    private final K3CloudMembershipActivity activity;
    private final int kind;

    public ResponseCallback(K3CloudMembershipActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
        activity.progressView.setVisibility(View.GONE);
        JsonObject body = activity.okReply(response);
        if (body == null) {
            return;
        }
        EvaluatesDialog dialog = new EvaluatesDialog();
        // The rows are added before show, so the dialog already holds them when it appears; an
        // empty array shows an empty dialog.
        for (JsonElement row : body.getAsJsonArray("data")) {
            dialog.evaluates.add(row.getAsJsonObject());
        }
        dialog.show(activity.getSupportFragmentManager(), "dialog_fragment");
    }

    @Override
    public void onFailure(Call<JsonObject> call, Throwable t) {
        activity.progressView.setVisibility(View.GONE);
        Toast.makeText(activity, "评价查询失败：" + t.getMessage(), Toast.LENGTH_SHORT).show();
    }
}
