package com.jaltavio.rest.xjk;

import app.listeners.AppConfig;

import io.reactivex.Observable;

import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Client of the kitchen display (XJK KDS): the dish lines with their kitchen states, a state
 * change of one line, and the dish categories. Base URL: AppConfig.kdsUrl.
 */
public class KdsRestClient {
    private static KdsApiInterface kdsApi;

    public static KdsApiInterface getClient() {
        if (kdsApi == null) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .build();
            kdsApi = new Retrofit.Builder()
                    .baseUrl(AppConfig.kdsUrl)
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build()
                    .create(KdsApiInterface.class);
        }
        return kdsApi;
    }

    public interface KdsApiInterface {
        // 厨房菜品列表 (action "cook")
        @GET("kds/cook")
        Observable<KdsData> cook();

        // 修改菜品状态 (action "state")
        @POST("kds/state")
        Observable<KdsData> setFs(@Query("id") String id, @Query("fs") int fs);

        // 菜品类别
        @GET("kds/cates")
        Call<List<Cate>> getCates();
    }
}
