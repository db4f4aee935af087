package com.jaltavio.rest.kingdee;

import app.listeners.AppConfig;
import app.menu.loader.DataStore;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jaltavio.emenulib.vo.CookMethodInfo;
import com.jaltavio.emenulib.vo.DeskDishInfo;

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
 * Client of the Kingdee K3Cloud membership gateway (bill queries, member discounts, new cards)
 * and of the cy member API. Base URLs: AppConfig.k3CloudUrl and AppConfig.cyApiUrl.
 */
public class K3CloudRestClient {
    /** The gateway's user token, the setting AppConfig.k3CloudToken; empty when none is set. */
    public static String userToken_eatsun = AppConfig.k3CloudToken;

    private static K3CloudApiInterface k3CloudApi;
    private static CyApiInterface cyApi;

    public static K3CloudApiInterface getClient() {
        if (k3CloudApi == null) {
            k3CloudApi = retrofit(AppConfig.k3CloudUrl).create(K3CloudApiInterface.class);
        }
        return k3CloudApi;
    }

    public static CyApiInterface getCyClient() {
        if (cyApi == null) {
            cyApi = retrofit(AppConfig.cyApiUrl).create(CyApiInterface.class);
        }
        return cyApi;
    }

    private static Retrofit retrofit(String baseUrl) {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    private static RequestBody json(JsonObject body) {
        return RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), body.toString());
    }

    /**
     * The body of a bill query: the token and the query (FormId, FilterString, FieldKeys, …) as
     * the JSON text given.
     */
    public static RequestBody web_content(String data) {
        JsonObject body = new JsonObject();
        body.addProperty("userToken", userToken_eatsun);
        body.add("data", new JsonParser().parse(data));
        return json(body);
    }

    /** The body of a cy member query by phone number. */
    public static RequestBody get_membership(String phone) {
        JsonObject body = new JsonObject();
        body.addProperty("phone", phone);
        return json(body);
    }

    /**
     * The body of a discount query: the member card and the desk's unsent dishes (state 101),
     * each with its line uid (given here, as payAddDish gives it, to a line that has none), dish
     * id, price and count.
     */
    public static RequestBody get_cardDiscInfo(String cardNo, CookMethodInfo desk) {
        JsonObject body = new JsonObject();
        body.addProperty("userToken", userToken_eatsun);
        body.addProperty("cardNo", cardNo);
        JsonArray dishes = new JsonArray();
        for (DeskDishInfo dish : desk.detail.getmDeskDishInfos()) {
            if (dish.getmState() == 101) {
                if (dish.getmUid() == 0)
                    dish.setmUid(DataStore.nextDishUid++);
                JsonObject row = new JsonObject();
                row.addProperty("uid", dish.getmUid());
                row.addProperty("id", dish.getmDishInfoId());
                row.addProperty("price", dish.getmPrice());
                row.addProperty("count", dish.getmCount());
                dishes.add(row);
            }
        }
        body.add("dishes", dishes);
        return json(body);
    }

    public interface K3CloudApiInterface {
        // 单据查询
        @Headers("Content-Type: application/json;charset=UTF-8")
        @POST("ExecuteBillQuery")
        Call<K3CloudReturn> webApi_ExecuteBillQuery(@Body RequestBody body);

        // 会员折扣: data rows are line uid, rbt (percent paid), rbtAmt (amount taken off)
        @Headers("Content-Type: application/json;charset=UTF-8")
        @POST("get_disc_data")
        Call<K3CloudReturn> get_disc_data(@Body RequestBody body);

        // 新建会员卡
        @Headers("Content-Type: application/json;charset=UTF-8")
        @POST("create_card")
        Call<K3CloudCard> create_card(@Body RequestBody body);
    }

    public interface CyApiInterface {
        // 会员查询: {code, msg, data:{cardNo, name, phone, level, balance, point}}
        @Headers("Content-Type: application/json;charset=UTF-8")
        @POST("v1/cyapi")
        Call<JsonObject> v1_cyapi(@Body RequestBody body);
    }
}
