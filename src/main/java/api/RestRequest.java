package api;

import android.app.Activity;

import app.listeners.AppConfig;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * A GET on the plan service (base URL AppConfig.planUrl): query(kind, arg) asks
 * {planUrl}{kind}/{arg} and hands the reply text, or the failure, to the handler on the
 * activity's UI thread.
 */
public class RestRequest {
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();

    private final Activity activity;

    public RestRequest(Activity activity) {
        this.activity = activity;
    }

    public void query(String kind, String arg, final ResponseHandler handler) {
        Request request = new Request.Builder()
                .url(AppConfig.planUrl + kind + "/" + arg)
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                final String message = "网络错误：" + e.getMessage();
                activity.runOnUiThread(() -> handler.onFailure(message));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String body = response.body().string();
                final int code = response.code();
                response.close();
                if (response.isSuccessful()) {
                    activity.runOnUiThread(() -> handler.onSuccess(body));
                } else {
                    activity.runOnUiThread(() -> handler.onFailure("查询失败(" + code + ")"));
                }
            }
        });
    }

    /** Receives the reply text of a query, or the message of its failure. */
    public interface ResponseHandler {
        void onSuccess(String body);

        void onFailure(String message);
    }
}
