/*
 * Builds signed request parameters and JSON request bodies for a REST ordering, payment and
 * membership backend, and hands out a cached Retrofit client for it. Every builder starts from
 * create_map, which supplies the common fields. The builder then adds its own fields and passes
 * the map to map_Sign, which adds msg_sign, an uppercase hex SHA-1 of the sorted pairs plus a
 * signing key. Map results go to GPApiInterface methods as query maps. The body* methods wrap the
 * signed map as "get" beside an "action" object and, for orders, a "post" object, then send it as
 * JSON to the POST endpoints. Shared static state is c_token_id, baseUrl and the cached interface,
 * so resetUrl must run before getClient whenever the host changes.
 */
package com.jaltavio.rest.guopan;

import android.text.TextUtils;

import app.listeners.AppConfig;
import app.menu.loader.DataStore;
import app.menu.loader.MenuDataLoader;
import app.util.Formats;

import com.jaltavio.emenulib.vo.DeskDetailInfo;
import com.jaltavio.emenulib.vo.DeskDishInfo;
import com.jaltavio.emenulib.vo.Membership;
import com.jaltavio.emenulib.vo.CookMethodInfo;
import com.google.gson.Gson;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

import io.reactivex.Observable;

/**
 * All members are static; the only state is the static token, URL and cached client fields below.
 */
public class RestClientDc78 {

    /**
     * Upper-case hex alphabet indexed by a 4-bit value (0 to 15); bytesToHex depends on it, so
     * digests come out already upper-case.
     */
    protected final static char[] hexArray = "0123456789ABCDEF"
            .toCharArray();

    /**
     * Writes two characters per byte, high nibble first, into an array twice the input length. For
     * example, byte 0x0A gives "0A", and byte -1 is masked to 255 and gives "FF".
     */
    public static String bytesToHex(byte[] bytes) {
        char[] hexChars = new char[bytes.length * 2];
        for (int j = 0; j < bytes.length; j++) {
            // Java bytes are signed, so without the 0xFF mask a negative byte would shift to a
            // huge int and index past hexArray.
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = hexArray[v >>> 4];
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];
        }
        return new String(hexChars);
    }
    /**
     * When non-null and non-empty, create_map copies this into every later request as token_id,
     * which means it also becomes part of msg_sign.
     */
    public static String c_token_id = "";
    public static long token_expires;
    /**
     * Only the login builders use this; their addParam call replaces the msid that create_map took
     * from AppConfig.
     */
    private static String c_msid = "31";
    /**
     * Signing key for the login builders only; every other builder signs with AppConfig.signKey.
     */
    private static String c_apikey = "YOUR_API_KEY";
    /**
     * getClient reads this only when it builds a new client, so a change has no effect until
     * resetUrl clears the cached interface; getClient may also rewrite it.
     */
    public static String baseUrl = AppConfig.dc78Url;
    public static String baseUrl_test = "https://t1.dc78.cn/Api/";
    public static String baseUrl_api = "https://api.dc78.cn/Api/";
    /**
     * Read only inside resetUrl: when true, it replaces whatever host resetUrl chose with the
     * fixed test host, so set it before calling resetUrl.
     */
    public static boolean GP_TEST9 = false;
    /**
     * Leaves out an entry whose key or value is empty, so optional fields stay out of both the
     * request and the signature. Callers must pass non-null strings, because value.equals on null
     * throws.
     */
    private static void addParam(HashMap<String, String> params, String key,
                                 String value) {
        if (!value.equals("") && !key.equals("")) {
            params.put(key, value);
        }
    }

    // 创建下单请求 RequestBody
    public static RequestBody bodySubmitOrder(String auth_code, String amount, String mb_cardt,String mb_cardno,String extid,String table
            , String client_order_id
            , String client
          ) {
        // Payment-only order: the body is {"action":{"action":"pos_submit_order"},"get":signed
        // common fields,"post":{order with an empty dish list, pay with one list entry}}. Dishes
        // are not sent, only the amount and the pay code.
        HashMap<String, String> params = create_map();
        JSONObject body = new JSONObject ();
        try {
            JSONObject action = new JSONObject();
            action.put("action", "pos_submit_order");
            body.put("action", action);
            JSONObject get = new JSONObject ();
            // map_Sign adds msg_sign into params and returns that same map. The signature covers
            // only the "get" fields, not anything placed under "post".
            Map<String, String> create = map_Sign (params, AppConfig.signKey);
            for (Map.Entry<String, String> p : create.entrySet())
            {
                get.put(p.getKey(),p.getValue());
            }
            body.put("get", get);
            JSONObject post = new JSONObject ();

            // Each timestamp here calls currentTimeMillis separately, so trantime, order.time and
            // pay.time can differ by a few milliseconds.
            post.put("iscompensated", "0");
            post.put("trantime", String.valueOf(System.currentTimeMillis()));
            JSONObject order = new JSONObject ();
            JSONArray dish = new JSONArray();
            order.put("time", String.valueOf(System.currentTimeMillis()));
            order.put("src", "pos");
            order.put("dish", dish);
            order.put("tno", AppConfig.tno);
            post.put("order", order);
            JSONObject pay = new JSONObject();
            // verifycode is sent only for a non-empty extid; a null extid throws and ends the try
            // block early.
            if(!extid.equals(""))
            {
                pay.put("verifycode", extid);
            }
            pay.put("amt", amount);
            pay.put("time", String.valueOf(System.currentTimeMillis()));
            pay.put("src", "pos");
            //---------------------------
            JSONArray paylist = new JSONArray ();
            JSONObject paylistObj = new JSONObject ();
            // Code type: a code that starts with "1" or "2" and is exactly 18 characters long is
            // "online", and anything else is "mc". For example, an 18-character code starting "13"
            // gives online, a 17-character one gives mc, and an 18-character one starting "7"
            // gives mc.
            if (auth_code.startsWith("1") || auth_code.startsWith("2")) {
                if (auth_code.length() == 18) {
                    paylistObj.put("type", "online");
                } else {
                    paylistObj.put("type", "mc");
                }
            } else {
                paylistObj.put("type", "mc");
            }
            paylistObj.put("code", auth_code);
            paylistObj.put("amt",amount);
            paylist.put (paylistObj);
            pay.put("list", paylist);
            //---------------------------
            post.put("pay", pay);
            body.put("post", post);

        } catch (JSONException e) {
            // Failures are only logged; the returned body then holds whatever keys were added
            // before the throw.
            e.printStackTrace();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        String json1 = body.toString();
        // With no charset in the media type, OkHttp encodes the string as UTF-8 and adds
        // charset=utf-8 to the header.
        return RequestBody.create(MediaType.parse("application/json"), body.toString());
    }

    // 创建下单请求 RequestBody
    public static RequestBody bodySubmitOrderWithAr(String auth_code, String amount, String mb_cardt,String mb_cardno,String extid,String table
            , String client_order_id
            , String client
            , String arAmt
            , String arId
            , String payAmt
            , String dscAmt,String onlineCode, String online_amt
          ) {
        // Split payment, same envelope as bodySubmitOrder. The top-level pay carries type, code,
        // amt and accno, plus a list of up to three entries: member (arAmt), "ar" (payAmt) and
        // online (online_amt). Each entry is added only when its amount converts to a non-zero
        // float, so an all-zero call sends an empty list.
        HashMap<String, String> params = create_map();
        JSONObject body = new JSONObject ();
        try {
            JSONObject action = new JSONObject();
            action.put("action", "pos_submit_order");
            body.put("action", action);
            JSONObject get = new JSONObject ();
            Map<String, String> create = map_Sign (params, AppConfig.signKey);
            for (Map.Entry<String, String> p : create.entrySet())
            {
                get.put(p.getKey(),p.getValue());
            }
            body.put("get", get);
            JSONObject post = new JSONObject ();

            post.put("iscompensated", "0");
            post.put("trantime", String.valueOf(System.currentTimeMillis()));
            JSONObject order = new JSONObject ();
            JSONArray dish = new JSONArray();
            order.put("time", String.valueOf(System.currentTimeMillis()));
            order.put("src", "pos");
            order.put("dish", dish);
            order.put("tno", AppConfig.tno);
            post.put("order", order);
            JSONObject pay = new JSONObject();

            // This top-level check also accepts a "71" prefix, but the list check below does not.
            // An 18-character code starting "71" therefore gives pay.type "qrcode" while its
            // member entry gets "mc".
            if (auth_code.startsWith("1") || auth_code.startsWith("2")
            || auth_code.startsWith("71")) {
                if (auth_code.length() == 18) {
                    pay.put("type", "qrcode");
                } else {
                    pay.put("type", "card");
                }
            } else {
                pay.put("type", "card");
            }

            pay.put("code", auth_code);

            if(!extid.equals(""))
            {
                pay.put("verifycode", extid);
            }
            pay.put("amt", amount);
            pay.put("time", String.valueOf(System.currentTimeMillis()));
            pay.put("src", "pos");
            //---------------------------
            JSONArray paylist = new JSONArray ();
            JSONObject paylistObj = new JSONObject ();
            // 第一个是会员支付
            if (MenuDataLoader.toFloat(arAmt) != 0.0F) {
                if (auth_code.startsWith("1") || auth_code.startsWith("2")) {
                    if (auth_code.length() == 18) {
                        paylistObj.put("type", "online");
                    } else {
                        paylistObj.put("type", "mc");
                    }
                } else {
                    paylistObj.put("type", "mc");
                }
                paylistObj.put("code", auth_code);
                paylistObj.put("amt",arAmt);
                paylistObj.put("arId",arId);
                paylist.put (paylistObj);
            }
            //第二个是挂账
            if (MenuDataLoader.toFloat(payAmt) != 0.0F) {
                // A fresh object is needed because the previous one is already inside paylist;
                // reusing it would overwrite that entry.
                paylistObj = new JSONObject ();
                paylistObj.put("type", "ar");
                paylistObj.put("code", auth_code);
                paylistObj.put("amt",payAmt);
                paylistObj.put("arId",arId);
                paylistObj.put("memo","签单支付");
                paylist.put (paylistObj);
            }
            //第三个是在线支付
            if (MenuDataLoader.toFloat(online_amt) != 0.0F) {
                // The online entry uses onlineCode rather than auth_code, and like the others it
                // carries the same arId.
                paylistObj = new JSONObject ();
                paylistObj.put("type", "online");
                paylistObj.put("code", onlineCode);
                paylistObj.put("amt",online_amt);
                paylistObj.put("arId",arId);
                paylistObj.put("memo","在线付款");
                paylist.put (paylistObj);
            }
            // dsc_amt is sent only when dscAmt converts to a non-zero float.
            if (MenuDataLoader.toFloat(dscAmt) != 0.0F) {
                pay.put("dsc_amt", dscAmt);
            }
            pay.put("accno", auth_code);
            pay.put("list", paylist);
            //---------------------------
            post.put("pay", pay);
            body.put("post", post);

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        String json1 = body.toString();
        return RequestBody.create(MediaType.parse("application/json"), body.toString());
    }
    // 创建下单请求 RequestBody
    public static RequestBody bodySubmitOrderWithCash(String type
            , String amt
            , String desc

            , String cash
            , String credit
          ) {
        // Cash-style order with no code: the caller's type and amt go on both pay and its single
        // list entry, desc becomes that entry's memo, and cash and credit are sent as given.
        HashMap<String, String> params = create_map();
        JSONObject body = new JSONObject ();
        try {
            JSONObject action = new JSONObject();
            action.put("action", "pos_submit_order");
            body.put("action", action);
            JSONObject get = new JSONObject ();
            Map<String, String> create = map_Sign (params, AppConfig.signKey);
            for (Map.Entry<String, String> p : create.entrySet())
            {
                get.put(p.getKey(),p.getValue());
            }
            body.put("get", get);
            JSONObject post = new JSONObject ();

            post.put("iscompensated", "0");
            post.put("trantime", String.valueOf(System.currentTimeMillis()));
            JSONObject order = new JSONObject ();
            JSONArray dish = new JSONArray();
            order.put("time", String.valueOf(System.currentTimeMillis()));
            order.put("src", "pos");
            order.put("dish", dish);
            order.put("tno", AppConfig.tno);
            post.put("order", order);
            JSONObject pay = new JSONObject();
            pay.put("type", type);
            pay.put("amt", amt);
            pay.put("cash", cash);
            pay.put("credit", credit);
            pay.put("time", String.valueOf(System.currentTimeMillis()));
            pay.put("src", "pos");
            //---------------------------
            JSONArray paylist = new JSONArray ();
            JSONObject paylistObj = new JSONObject ();
            paylistObj.put("type", type);
            paylistObj.put("amt", amt);
            paylistObj.put("memo", desc);
            paylist.put (paylistObj);

            pay.put("list", paylist);
            //---------------------------
            post.put("pay", pay);
            body.put("post", post);

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        String json1 = body.toString();
        return RequestBody.create(MediaType.parse("application/json"), body.toString());
    }
    // 创建系统初始化请求 RequestBody
    public static RequestBody bodySysInit(String pcName) {
        // Sends only the action and get sections, with no post. file=membership is always included
        // and pcname only when non-empty; a null pcName throws before anything is built.
        HashMap<String, String> params = create_map();
        addParam(params, "file", "membership");
        if (!pcName.equals("")) {
            addParam(params, "pcname", pcName);
        }
        JSONObject body = new JSONObject ();
        try {
            JSONObject action = new JSONObject();
            action.put("action", "sys_init");
            body.put("action", action);
            JSONObject get = new JSONObject ();
            Map<String, String> create = map_Sign (params, AppConfig.signKey);
            for (Map.Entry<String, String> p : create.entrySet())
            {
                get.put(p.getKey(),p.getValue());
            }
            body.put("get", get);

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        String json1 = body.toString();
        return RequestBody.create(MediaType.parse("application/json"), body.toString());
    }
    // 创建登录请求 RequestBody
    public static RequestBody bodySysLogin(String pid, String u_name,String pwd ) {
        // Same fields and signing as map_login, but wrapped as a JSON body for the POST endpoint
        // instead of a query map.
        HashMap<String, String> params = create_map();
        addParam(params, "msid", c_msid);
        addParam(params, "pid", pid);
        addParam(params, "user", u_name);
        addParam(params, "pwd", pwd);
        JSONObject body = new JSONObject ();
        try {
            JSONObject action = new JSONObject();
            action.put("action", "sys_login");
            body.put("action", action);
            JSONObject get = new JSONObject ();
            // Signed with c_apikey, so this works before AppConfig.signKey is known.
            Map<String, String> create = map_Sign (params, c_apikey);
            for (Map.Entry<String, String> p : create.entrySet())
            {
                get.put(p.getKey(),p.getValue());
            }
            body.put("get", get);

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        String json1 = body.toString();
        return RequestBody.create(MediaType.parse("application/json"), body.toString());
    }

    /**
     *
     * @return 获取请求参数
     */
    private static HashMap<String, String> create_map() {
        // Returns a new map on each call, so callers can add fields and let map_Sign write
        // msg_sign without affecting other requests.
        HashMap<String, String> params = new HashMap<>();
        params.put("msid", AppConfig.msid);
        // This value names the SHA-1 scheme that getSHA implements.
        params.put("signtype", "sha1");

        // The nonce is the epoch time in milliseconds, so two requests built in the same
        // millisecond share a nonce.
        params.put("nonce", String.valueOf(System.currentTimeMillis()));

        // The timestamp has 14 digits (year, month, day, hour, minute, second) in the device's
        // default time zone, taken from a second clock read.
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
        params.put("timestamp", df.format(System.currentTimeMillis()));
        // 如果有token则带上token_id
        if (c_token_id != null&& !c_token_id.equals (""))
        {
            // token_id is added only after a token has been stored in c_token_id.
            params.put("token_id", c_token_id);
        }
        return params;
    }
    /**
     * create retrofit api interface
     */
    private static RestClientDc78.GPApiInterface GPApiInterface;


    /**
     * detect which host(release or staging) you need to call
     */
    public static GPApiInterface getClient() {
        // create retrofit builder

        if (GPApiInterface == null) {
            // Built lazily and then reused. Connect timeout is 10 seconds and read timeout 60
            // seconds, and every call passes through DataInterceptorDc78.
            OkHttpClient client = new OkHttpClient.Builder ()
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(60, TimeUnit.SECONDS)
                    .addInterceptor (new DataInterceptorDc78())

                    .build ();

            // When msid is anything other than "31" and baseUrl is one of the two shared hosts,
            // the host becomes "ms-" plus msid as a subdomain. This is written back to baseUrl, so
            // later reads see the per-msid host.
            if (!AppConfig.msid.equals ("31")&&(baseUrl.equals ("https://login.api.dc78.cn/Api/")||baseUrl.equals ("https://api.dc78.cn/Api/")))
            {
                baseUrl = "https://ms-"+AppConfig.msid+".api.dc78.cn/Api/";
            }
            // The RxJava2 adapter lets interface methods return Observable; methods returning Call
            // need no adapter.
            Retrofit.Builder gpRetrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create());

            Retrofit retrofit = gpRetrofit.build();

            // Stays cached until resetUrl sets it to null, so the host in use is the one from the
            // first build after the last reset.
            GPApiInterface = retrofit.create(RestClientDc78.GPApiInterface.class);


        }
        return GPApiInterface;
    }

    public static void resetUrl(final String p,final String comman)
    {
        // The cached client is dropped even if the URL ends up unchanged, so the next getClient
        // always rebuilds.
        if (GPApiInterface!=null)
        {
            GPApiInterface=null;
        }
        // Precedence: a non-empty comman builds a subdomain host; otherwise a non-empty p is used
        // as given; if both are empty, baseUrl is kept. GP_TEST9 then overrides all of these.
        if (comman!=null&&!comman.equals (""))
        {
            baseUrl= "https://"+comman+".api.dc78.cn/Api/";
        }else{
            if (p!=null&&!p.equals (""))
            {
                // Retrofit rejects a base URL that does not end in "/", so one is added. For
                // example, a p ending in "/Api" becomes ".../Api/".
                if (p.endsWith("/"))
                {
                    baseUrl = p;
                }else{
                    baseUrl = p+"/";
                }

            }
        }
        if (GP_TEST9)
        {
            baseUrl = "https://test9.dc78.cn/Api/";
        }
    }

    // 获取收款付款码信息
    public static Map<String, String> getCodePayJson(String id, float amt, String pay_code) {
        // Signed parameters for a code payment. For example, id "B1", amt 12.5f and a code give
        // bzid=B1, amt="12.5", auth_code=code, plus table when the current desk has a non-empty
        // code. A whole number such as 10f is sent as "10.0".
        long millis = System.currentTimeMillis ();
        HashMap<String, String> params = create_map();
        params.put("bzid", id);
        params.put("amt",String.valueOf(amt));
        if (!DataStore.getInstance().getNowDesk().code.equals(""))
         params.put("table", DataStore.getInstance().getNowDesk().code);
        params.put("auth_code", pay_code);

        Gson gson = new Gson();
        String json = gson.toJson(params);
        return map_Sign(params, AppConfig.signKey);
    }
    // 获取订单查询参数
    public static Map<String, String> getOrderJson(String id) {
        // Order lookup, sent as id; the signing is the same as in every other map builder.
        HashMap<String, String> params = create_map();
        params.put("id", id);

        return map_Sign(params, AppConfig.signKey);
    }
    // 获取支付查询参数
    public static Map<String, String> getQueryOrderJson( String payid) {
        // Payment status lookup by payid.
        HashMap<String, String> params = create_map();
        params.put("payid", payid);
        return map_Sign(params, AppConfig.signKey);
    }
    public static Map<String, String> map_get_qr_table(String qrId
    ) {
        // Looks up a table by its QR value, sent as qr.
        HashMap<String, String> params = create_map();
        params.put("qr", qrId);

        return map_Sign(params, AppConfig.signKey);
    }
    // 获取login
    public static Map<String, String> map_login(String pid
            , String u_name
            , String pwd
    ) {
        // Login query map: msid is replaced with c_msid, empty pid, user or pwd are left out, and
        // the signature uses c_apikey.
        HashMap<String, String> params = create_map();
        addParam(params, "msid", c_msid);
        addParam(params, "pid", pid);
        addParam(params, "user", u_name);
        addParam(params, "pwd", pwd);

        return map_Sign(params, c_apikey);
    }

    public static Map<String, String> map_post_bill(String date) {
        // Adds date only when non-empty; with an empty date, only the common fields are sent.
        HashMap<String, String> params = create_map();
        if(!date.equals(""))
        {
            params.put("date",date);
        }

        return map_Sign(params, AppConfig.signKey);
    }
    public static Map<String, String> map_cash_paylist(String code,String no) {
        // The first argument is sent under the key "date" and the second under "tno"; each is left
        // out when empty.
        HashMap<String, String> params = create_map();
        if(!code.equals(""))
        {
            params.put("date",code);
        }
        if(!no.equals(""))
        {
            params.put("tno",no);
        }

        Gson gson = new Gson();
        String json = gson.toJson(params);
        return map_Sign(params, AppConfig.signKey);
    }

    /**
     * cateonly="1" is added only when cateOnly is true; false leaves the key out rather than
     * sending "0".
     */
    public static Map<String, String> map_getDishList(String dgmid, boolean cateOnly) {
        HashMap<String, String> params = create_map();
        if (cateOnly)
        {
            params.put("cateonly", "1");
        }
        if(!dgmid.equals(""))
        {
            params.put("dgmid", dgmid);
        }
        return map_Sign(params, AppConfig.signKey);
    }

    public static Map<String, String> map_Mb_check(String code,String no) {
        // code is sent as mbno and no as extid, each only when non-empty.
        HashMap<String, String> params = create_map();

        if(!code.equals(""))
        {
            params.put("mbno",code);
        }

        if(!no.equals(""))
        {
            params.put("extid",no);
        }

        return map_Sign(params, AppConfig.signKey);
    }
    public static Map<String, String> map_Co_check(String code,String no) {
        // code is sent as no and no as id, each only when non-empty.
        HashMap<String, String> params = create_map();

        if(!code.equals(""))
        {
            params.put("no",code);
        }

        if(!no.equals(""))
        {
            params.put("id",no);
        }

        return map_Sign(params, AppConfig.signKey);
    }
    public static Map<String, String> map_Mb_modify(String mbNo, String id, String state, String name, String phone, String password, String level, String sex, String birthday, String idnumber, String credit, String extend, String memo) {
        // Every field goes through addParam, so empty arguments are left out of both the query and
        // msg_sign, and none may be null.
        HashMap<String, String> params = create_map();
        addParam(params,"mbno",mbNo);
        addParam(params,"id",id);
        addParam(params,"state",state);
        addParam(params,"name",name);
        addParam(params,"phone",phone);
        addParam(params,"password",password);
        addParam(params,"level",level);
        addParam(params,"sex",sex);
        addParam(params,"birthday",birthday);
        addParam(params,"idnumber",idnumber);
        addParam(params,"credit",credit);
        addParam(params,"extend",extend);
        addParam(params,"memo",memo);
        return map_Sign(params, AppConfig.signKey);
    }
    public static Map<String, String> map_Mb_modifyExtID(String id, String extid) {
        // Always sends state "1" together with the id and extid given.
        HashMap<String, String> params = create_map();
        addParam(params,"id",id);
        addParam(params,"state","1");
        addParam(params,"extid",extid);
        return map_Sign(params, AppConfig.signKey);
    }
    public static Map<String, String> map_Mb_newcard(String userId, String mobile, String realName, String sex, String birthday, String idcard, String userPwd, String level, String credit, String state, String extid) {
        // Renames caller fields to request keys: userId becomes cardno, mobile becomes phone,
        // realName becomes name, idcard becomes idnumber and userPwd becomes password; empty
        // values are left out.
        HashMap<String, String> params = create_map();
        addParam(params,"cardno", userId);
        addParam(params,"phone",mobile);
        addParam(params,"name",realName);
        addParam(params,"sex",sex);
        addParam(params,"birthday",birthday);
        addParam(params,"idnumber",idcard);
        addParam(params,"password",userPwd);
        addParam(params,"credit",credit);
        addParam(params,"level",level);
        addParam(params,"state",state);
        addParam(params,"extid",extid);

        return map_Sign(params, AppConfig.signKey);
    }
    public static Map<String, String> map_Mb_vericode(String mb_amt, String mbNo, String type ) {
        HashMap<String, String> params = create_map();

        // A non-empty mb_amt is sent twice, as amt and as ptamt; type is sent as action.
        if(!mb_amt.equals(""))
        {
            params.put("amt",mb_amt);
            params.put("ptamt",mb_amt);
        }

        if(!mbNo.equals(""))
        {
            params.put("mbno",mbNo);
        }

        if(!type.equals(""))
        {
            params.put("action",type);
        }



        return map_Sign(params, AppConfig.signKey);
    }
    public static Map<String, String> map_Mb_trans(String opType, String mbNo, String amt, String bzid,String virCode,String code,String action,String safe,  String couponCode
             ,String payType    ) {
        // action (from opType) and amt are always put, even when empty. The other arguments are
        // renamed and added only when non-empty: bzid becomes subject, virCode ref, code vericode,
        // action op, safe nobonus and payType paytype.
        HashMap<String, String> params = create_map();
        params.put("action",opType);
        if(!mbNo.equals(""))
        {
            params.put("mbno",mbNo);
        }

        params.put("amt",amt);

        if(!bzid.equals(""))
        {
            params.put("subject",bzid);
        }

        if(!virCode.equals(""))
        {
            params.put("ref",virCode);
        }
        if(!code.equals(""))
        {
            params.put("vericode",code);
        }
        if(!action.equals(""))
        {
            params.put("op",action);
        }
        if(!safe.equals(""))
        {
            params.put("nobonus",safe);
        }
        if(!payType.equals(""))
        {
            params.put("paytype",payType);
        }

        return map_Sign(params, AppConfig.signKey);
    }
    public static HashMap<String, String> map_Sign(HashMap<String, String> params, String signKey) {
        ArrayList<String> signPamar = new ArrayList<String>();

        // Each entry becomes "key=value&"; entries whose value is the empty string are left out of
        // the signature input.
        for (Map.Entry<String, String> kals : params.entrySet()) {
            if (kals.getValue() != "") {
                signPamar.add(kals.getKey() + "=" + kals.getValue() + "&");
            }
        }

        //排序
        int size = signPamar.size();
        // Sorting applies to whole "key=value&" strings, ignoring case. Since '=' sorts before
        // letters, "id=7&" comes before "idnumber=1&", and "B=2&" sorts between "a=1&" and "c=3&".
        String[] sort1 = signPamar.toArray(new String[size]);
        String[] sort2 = new String[sort1.length];
        StringBuilder sb = new StringBuilder();
        if (sort1 != null) {
            Arrays.sort(sort1, String.CASE_INSENSITIVE_ORDER);
            for (int i = 0; i < sort1.length; i++) {
                sort2[i] = sort1[i];
                sb.append(sort2[i]);
            }
            String result = sb.toString();
            // 去掉末尾的 &
            sb.delete(sb.length() - 1, sb.length());
            result = sb.toString();
            // A null or empty key adds no comma, so the digest then covers only the joined pairs.
            if (!TextUtils.isEmpty(signKey)) {
                result += ("," + signKey);

            }

            // msg_sign is written into the caller's map. Signing the same map twice would include
            // the old msg_sign in the new input, so each map is signed only once.
            params.put("msg_sign", getSHA(result).toUpperCase());

        }
        Gson gson = new Gson();
        String json = gson.toJson(params);
        return params;
    }

     public static String getSHA(String input) {
        String stSecurePassword = "";
        try {
            // SHA-1 produces 20 bytes, which bytesToHex turns into 40 upper-case hex characters.
            // The input is encoded with the platform default charset.
            MessageDigest sha = MessageDigest.getInstance("SHA-1");
            byte[] introBytes = input.getBytes();
            sha.update(introBytes);
            byte[] digest = sha.digest();
            stSecurePassword = bytesToHex(digest);
            return stSecurePassword;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            // If SHA-1 is unavailable, the result is an empty string rather than an exception.
            return stSecurePassword;
        }
    }

    public static String getSign(HashMap<String, String> params, String signKey) {
        // Computes the same digest as map_Sign but only returns it, leaving the map unchanged. If
        // the map already holds msg_sign, that value is part of the input.
        ArrayList<String> signPamar = new ArrayList<String>();

        for (Map.Entry<String, String> kals : params.entrySet()) {
            if (kals.getValue() != "") {
                signPamar.add(kals.getKey() + "=" + kals.getValue() + "&");
            }
        }

        //排序
        int size = signPamar.size();
        String[] sort1 = signPamar.toArray(new String[size]);
        String[] sort2 = new String[sort1.length];
        StringBuilder sb = new StringBuilder();
        String result = "";
        if (sort1 != null) {
            Arrays.sort(sort1, String.CASE_INSENSITIVE_ORDER);
            for (int i = 0; i < sort1.length; i++) {
                sort2[i] = sort1[i];
                sb.append(sort2[i]);
            }
            result = sb.toString();
            // 去掉末尾的 &
            sb.delete(sb.length() - 1, sb.length());
            result = sb.toString();
            if (!TextUtils.isEmpty(signKey)) {
                result += ("," + signKey);
            }

        }
        return getSHA(result).toUpperCase();

    }

    public static RequestBody bodySubmitOrder(CookMethodInfo cook, String payCode,boolean invoice
            ) {
        // 创建参数
        HashMap<String, String> params = create_map();
        // Full dish order built from a CookMethodInfo. Dishes, pre-order details, QR link and
        // table go under order, and the payment code and amount go under pay, in the same envelope
        // as the other order builders.
        JSONObject body = new JSONObject ();
        try {
            JSONObject action = new JSONObject();
            action.put("action", "pos_submit_order");
            body.put("action", action);
            JSONObject get = new JSONObject ();
            Map<String, String> create = map_Sign (params, AppConfig.signKey);
            for (Map.Entry<String, String> p : create.entrySet())
            {
                get.put(p.getKey(),p.getValue());
            }
            body.put("get", get);

            JSONObject post = new JSONObject ();
            post.put("iscompensated", "0");
            post.put("trantime", String.valueOf(System.currentTimeMillis()));
            JSONObject order = new JSONObject ();
            JSONArray dish = new JSONArray();

            DeskDetailInfo unpayDisk = cook.detail;


            String qrCode = cook.qrCode;

            // 遍历菜品
            for (DeskDishInfo de : unpayDisk.getmDeskDishInfos()) {
                JSONObject dishObj = new JSONObject ();
                dishObj.put("id", de.getFoodInfo ().getId ());
                dishObj.put("price", Formats.number (de.getmPrice ()));
                dishObj.put("num", de.getmCount ());

                dishObj.put("memo", de.getmFlavorNames ());
                dish.put (dishObj);
            }
            order.put("time", String.valueOf(System.currentTimeMillis()));
            order.put("src", "pos");
            order.put("dish", dish);
            order.put("state", "2");
            //----------type 用餐类型---------
            if (cook.orderType.equals(AppConfig.dineOrderType))
            {
                order.put("type", 1);
            }
            // ---------------------- //
            //-------判断是否为预订单------
            if (!unpayDisk.getPre_time().equals(""))
            {
                order.put("cate", 22);
                order.put("deliv_datetime", unpayDisk.getPre_time()+":00");
                order.put("addr", unpayDisk.getPre_addr());
                if (!unpayDisk.getmCustomer().equals(""))
                {
                    order.put("cust", unpayDisk.getmCustomer());
                }
                if (!unpayDisk.getMtle().equals(""))
                {
                    order.put("phone", unpayDisk.getMtle());
                }
            }
            // ---------------------- //
            if (qrCode.contains("http"))
            {
                order.put("qrcode", qrCode);
            }
            //---------------------- //
            // 桌台
            if (!cook.code.equals(""))
            {
                order.put("table", cook.code);
            }
            // ---------------------- //
            order.put("tno", AppConfig.tno);

            post.put("order", order);
            JSONObject pay = new JSONObject ();
            // With invoice set, the type is "ca" and the code goes under accno instead of code; it
            // is left out when empty.
            if (invoice)
            {
                pay.put("type", "ca");
                if(!payCode.equals(""))
                {
                    pay.put("accno", payCode);
                }
            }else{
                // This check needs at least 18 characters, not exactly 18. A 19-character code
                // starting "2" gives qrcode here but "card" in bodySubmitOrderWithAr.
                if (payCode.length() >= 18
                    &&(payCode.startsWith("1")||payCode.startsWith("2")|| payCode.startsWith("71")))
                {
                    pay.put("type", "qrcode");
                    pay.put("code", payCode);
                }
                else{
                    pay.put("type", "card");
                    pay.put("code", payCode);
                }
            }


            // The amount comes from the detail's unconfirmed pay price, not from the dish lines
            // built above.
            pay.put("amt",Formats.number(unpayDisk.getUnConfirmPayPrice()));

            pay.put("time", String.valueOf(System.currentTimeMillis()));
            pay.put("src", "pos");
            // ---------------------- //
            if (!cook.code.equals(""))
            {
                pay.put("table", cook.code);
            }
            // ---------------------- //
            post.put("pay", pay);
            body.put("post", post);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        String json1 = body.toString();
        return RequestBody.create(MediaType.parse("application/json"), body.toString());
    }

    /**
     * Paths start with "/", so Retrofit resolves them from the host root and ignores any path in
     * baseUrl. GET methods take a signed map from the map_* builders as query parameters. POST
     * methods on "/Api" take a body built by the body* methods and differ only in result type and
     * in Observable versus Call.
     */
    public interface GPApiInterface {
        // 会员卡 RX ---------------------
        @GET("/Api/mb_new_trans")
        @Headers("Content-Type: application/json;charset=UTF-8")
        Observable<Membership> rxMb_new_trans(@QueryMap Map<String, String> map);
        /**
         * Same endpoint as doMb_trans, but returned as an Observable; both take the map from
         * map_Mb_trans.
         */
        @GET("/Api/mb_trans")
        @Headers("Content-Type: application/json;charset=UTF-8")
        Observable<Membership> rxMb_trans(@QueryMap Map<String, String> map);

        // 登陆 -------------------------
        @GET("/Api/sys_login")
        @Headers("Content-Type: application/json;charset=UTF-8")
        Call<PayData> sysLogin(@QueryMap Map<String, String> map);
       // mb_check
        @GET("/Api/mb_check")
        @Headers("Content-Type: application/json;charset=UTF-8")
        Observable<Membership> getMb_check(@QueryMap Map<String, String> map);
        // co_check
        @GET("/Api/co_check")
        @Headers("Content-Type: application/json;charset=UTF-8")
        Call<Membership> getCo_check(@QueryMap Map<String, String> map);
        // co_cut
        @GET("/Api/co_cut")
        @Headers("Content-Type: application/json;charset=UTF-8")
        Call<Membership> getCo_cut(@QueryMap Map<String, String> map);
        // mb_trans
        @GET("/Api/mb_trans")
        @Headers("Content-Type: application/json;charset=UTF-8")
        Call<Membership> doMb_trans(@QueryMap Map<String, String> map);
        // mb_modify
        @GET("/Api/mb_modify")
        @Headers("Content-Type: application/json;charset=UTF-8")
        Call<Membership> doMb_modify(@QueryMap Map<String, String> map);
        // mb_newcard
        @GET("/Api/mb_newcard")
        @Headers("Content-Type: application/json;charset=UTF-8")
        Call<Membership> getMb_newcard(@QueryMap Map<String, String> map);
    // mb_vericode
    @GET("/Api/mb_vericode")
    @Headers("Content-Type: application/json;charset=UTF-8")
    Observable<Membership> getMb_vericode(@QueryMap Map<String, String> map);

        /**
         * Takes the map from map_cash_paylist.
         */
        @GET("/Api/cash_paylist")
        @Headers("Content-Type: application/json;charset=UTF-8")
        Call<CashPayList> do_cash_paylist(@QueryMap Map<String, String> map);

        /**
         * Takes the map from getCodePayJson; unlike its neighbours, it sets a User-Agent header
         * instead of Content-Type.
         */
        @GET("/Api/cash_code_pay")
        @Headers("User-Agent: Retrofit")
        Observable<PayData> codepay(@QueryMap Map<String, String> map);

        /**
         * Cancels a payment; the result is parsed as PayData.
         */
        @GET("/Api/cash_cancel_pay")
        @Headers("Content-Type: application/json;charset=UTF-8")
        Call<PayData> cancelorder(@QueryMap Map<String, String> map);

        /**
         * Takes the map from getQueryOrderJson and polls payment status as an Observable.
         */
        @GET("/Api/cash_pay_query")
        @Headers("Content-Type: application/json;charset=UTF-8")
        Observable<PayData> queryorder(@QueryMap Map<String, String> map);

        /**
         * Sends only the signed query map and parses the reply as PayData.
         */
        @GET("/Api/pos_get_yuding_canbie")
        @Headers("Content-Type: application/json;charset=UTF-8")
        Call<PayData> getYuDingCanb(@QueryMap Map<String, String> map);

        /**
         * Refund call, returned as a Call to run synchronously or enqueue.
         */
        @GET("/Api/cash_refund")
        @Headers("Content-Type: application/json;charset=UTF-8")
        Call<PayData> refundorder(@QueryMap Map<String, String> map);

        /**
         * Like the other GETs, it takes only a signed query map and emits PayData.
         */
        @GET("/Api/cash_qr_wxpay")
        @Headers("Content-Type: application/json;charset=UTF-8")
        Observable<PayData> prepay(@QueryMap Map<String, String> map);

        /**
         * The signed map goes in the query string, while fi is sent as a form-encoded body.
         */
        @POST("/Api/cash_qr_union")
        @FormUrlEncoded
        Observable<PayData> prepayunion(@QueryMap Map<String, String> map,@FieldMap Map<String, String> fi);

        /**
         * Parsed as PayData, like the other cash and token calls.
         */
        @GET("/Api/token_remove")
        @Headers("Content-Type: application/json;charset=UTF-8")
        Call<PayData> token_remove(@QueryMap Map<String, String> map);

        /**
         * Emits PayData as an Observable from a signed query map.
         */
        @GET("/Api/do_qr_order")
        @Headers("Content-Type: application/json;charset=UTF-8")
        Observable<PayData> do_qr_order(@QueryMap Map<String, String> map);


        // 菜单系列
        @Headers("Content-Type: application/json;charset=UTF-8")
        @POST("/Api/do_get_dishlist")
        Observable<DishList> doGetDishList(@QueryMap Map<String, String> map);

        /**
         * A POST whose only input is the query map; the result is parsed into PosDish.
         */
        @Headers("Content-Type: application/json;charset=UTF-8")
        @POST("/Api/pos_get_dish")
        Observable<PosDish> doGetPosDish(@QueryMap Map<String, String> map);


        // 提交请求
        @Headers("Content-Type: application/json;charset=UTF-8")
        @POST("/Api")
        Observable<PayData> doApi(@Body RequestBody body);
        // 提交会员请求
        @Headers("Content-Type: application/json;charset=UTF-8")
        @POST("/Api")
        Observable<Membership> doMbApi(@Body RequestBody body);

        // 提交请求
        @Headers("Content-Type: application/json;charset=UTF-8")
        @POST("/Api")
        Call<PayData> doCallApi(@Body RequestBody body);


        // 查询订单
        @GET("/Api/do_get_order")
        @Headers("Content-Type: application/json;charset=UTF-8")
        Observable<PayData> do_get_order(@QueryMap Map<String, String> map);

        /**
         * Takes the map from map_get_qr_table.
         */
        @GET("/Api/do_get_qr_table")
        @Headers("Content-Type: application/json;charset=UTF-8")
        Call<PayData> getQrTable(@QueryMap Map<String, String> map);

        // 现金提交订单
        @Headers("Content-Type: application/json;charset=UTF-8")
        @POST("/Api/cash_post_bill")
        Observable<PayData> do_post_bill(@QueryMap Map<String, String> map,@Body RequestBody body);



    }
}
