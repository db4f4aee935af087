package com.jaltavio.rest.yazuo;

import app.listeners.AppConfig;

import com.google.gson.JsonObject;

import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * Client of the YaZuo CRM (member card, member, evaluations, card transactions). Every request
 * carries the merchant number. Base URL: AppConfig.yaZuoUrl; merchant: AppConfig.yaZuoMerchantNo. Replies are JSON objects
 * {code, msg, data}, code 0 when the call worked.
 */
public class YaZuoRestClient {
    /** The merchant number at YaZuo, the setting AppConfig.yaZuoMerchantNo; empty when none is set. */
    public static String mMerchantNo = AppConfig.yaZuoMerchantNo;

    private static YaZuoApiInterface yaZuoApi;

    public static YaZuoApiInterface getClient() {
        if (yaZuoApi == null) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .build();
            yaZuoApi = new Retrofit.Builder()
                    .baseUrl(AppConfig.yaZuoUrl)
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
                    .create(YaZuoApiInterface.class);
        }
        return yaZuoApi;
    }

    private static JsonObject request() {
        JsonObject body = new JsonObject();
        body.addProperty("merchantNo", mMerchantNo);
        return body;
    }

    private static RequestBody json(JsonObject body) {
        return RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), body.toString());
    }

    /** The evaluations a member gave, by phone. */
    public static RequestBody query_Evaluate(String phone) {
        JsonObject body = request();
        body.addProperty("mobile", phone);
        return json(body);
    }

    /** The member's card, by phone. */
    public static RequestBody query_cardInfo(String phone) {
        JsonObject body = request();
        body.addProperty("mobile", phone);
        return json(body);
    }

    /** The member, by phone. */
    public static RequestBody get_membership(String phone) {
        JsonObject body = request();
        body.addProperty("mobile", phone);
        return json(body);
    }

    /** The card transactions of a card (or of a phone when cardNo is "") between two times. */
    public static RequestBody query_transwater(String cardNo, String phone, String beginTime, String endTime) {
        JsonObject body = request();
        body.addProperty("cardNo", cardNo);
        body.addProperty("mobile", phone);
        body.addProperty("beginTime", beginTime);
        body.addProperty("endTime", endTime);
        return json(body);
    }

    public interface YaZuoApiInterface {
        // 会员评价
        @Headers("Content-Type: application/json;charset=UTF-8")
        @POST("member/evaluate")
        Call<JsonObject> mb_queryEvaluate(@Body RequestBody body);

        // 会员卡信息
        @Headers("Content-Type: application/json;charset=UTF-8")
        @POST("member/cardinfo")
        Call<JsonObject> mb_queryInfo(@Body RequestBody body);

        // 会员信息
        @Headers("Content-Type: application/json;charset=UTF-8")
        @POST("member/query")
        Call<JsonObject> mb_query(@Body RequestBody body);

        // 交易流水
        @Headers("Content-Type: application/json;charset=UTF-8")
        @POST("member/transwater")
        Call<JsonObject> queryTransList(@Body RequestBody body);
    }
}
