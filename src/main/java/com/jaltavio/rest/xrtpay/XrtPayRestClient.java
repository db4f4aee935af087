/*
 * Builds signed XML request bodies for the payment gateway at baseUrl, and a lazily created
 * Retrofit client to send them. tradeQuery and wxOrCodePay put their service-specific entries into
 * a map. fillXRTRequestData then adds the merchant id, nonce, charset, sign type and finally the
 * signature, and PayUtil.mapToXml turns the map into a text/xml body. The merchant id and key are
 * read from b_2 on every fill and cached in static fields. getClient creates the Retrofit
 * interface once and shares it.
 */
package com.jaltavio.rest.xrtpay;

import d.b.a.b_2;

import io.reactivex.Observable;

import org.simpleframework.xml.convert.AnnotationStrategy;
import org.simpleframework.xml.core.Persister;
import org.simpleframework.xml.filter.PlatformFilter;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.simplexml.SimpleXmlConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

public class XrtPayRestClient {

    /**
     * Read only when getClient first builds Retrofit; changing it later does not affect the cached
     * interface.
     */
    public static String baseUrl = "https://pay.xrtpay.cn/";
    //XRT的商户号
    public static String mchId = "";
    public static String forinsid;
    /**
     * Overwritten from b_2.J on each fillXRTRequestData call and used as the signing key.
     */
    public static String mkey = "";
    //商户的签名 MD5   SHA256
    public static String signType = "MD5";

    public static XrtApiInterface xrtApiInterface;

    /**
     * 填充接口参数
     */
    public static Map<String, String> fillXRTRequestData(Map<String, String> param) {

        // Refreshes the static merchant id and key on every call, so a change in b_2.I or b_2.J
        // takes effect on the next request.
        String configuredMchId = b_2.I;
        mchId = configuredMchId;
        String configuredKey = b_2.J;
        mkey = configuredKey;
        // Mutates and returns the caller's own map. Any exception is caught and ignored, so the
        // map comes back with only the entries added before the failure, possibly without sign.
        try {
            // 生成XRT验签
            param.put("mch_id", mchId);
            param.put("nonce_str", PayUtil.generateNonceStr());
            param.put("charset", "UTF-8");
            param.put("sign_type", "MD5");
            // Added last so the signature is computed over every other entry, including the fresh
            // nonce_str, which makes it differ on each call.
            param.put("sign", PayUtil.generateSignature(param, mkey, signType));
        } catch (Exception e) {

        }

        return param;
    }

    public static XrtApiInterface getClient() {

        // Built only on the first call; later calls return the same instance.
        if (xrtApiInterface == null) {
            OkHttpClient client =
                    new OkHttpClient.Builder()
                            .connectTimeout(10L, TimeUnit.SECONDS)
                            .readTimeout(60L, TimeUnit.SECONDS)
                            .addInterceptor(new Interceptor() {
                                @Override
                                public Response intercept(Chain chain) throws IOException {
                                    
                                    // Passes each request through unchanged and returns the
                                    // response as received.
                                    Request request = chain.request();
                                    Response response = chain.proceed(request);
                                    return response;
                                }
                            })
                            .build();

            Retrofit.Builder builder =
                    new Retrofit.Builder().baseUrl(baseUrl).client(client);

            AnnotationStrategy registry = new AnnotationStrategy();
            HashMap map = new HashMap<>();
            PlatformFilter transform = new PlatformFilter(map);
            // Non-strict Simple XML parsing skips response elements that XrtPay does not map,
            // instead of failing on them.
            Retrofit retrofit = builder.addConverterFactory(SimpleXmlConverterFactory.createNonStrict(
                    new Persister(registry, transform)))
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create()).build();
            xrtApiInterface = retrofit.create(XrtApiInterface.class);
        }
        return xrtApiInterface;
    }

    /**
     * Packs two hex digits per byte, high nibble first: "1f" gives (1<<4)+15 = 31. An odd-length
     * string throws StringIndexOutOfBoundsException when it reads past the last character.
     */
    public static byte[] hexStringToByteArray(String s) {
        int len = s.length();
        byte[] data = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            data[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4) + Character
                    .digit(s.charAt(i + 1), 16));
        }
        return data;
    }

    public interface XrtApiInterface {

        /**
         * gateway and obGateway post to the same endpoint; gateway returns a Call to execute
         * directly, and obGateway returns an RxJava Observable.
         */
        @Headers("Content-Type: application/x-www-form-urlencoded;charset=UTF-8")
        @POST("/xrtpay/gateway")
        Call<XrtPay> gateway(@Body RequestBody body);


        @Headers("User-Agent: Retrofit")
        @POST("/Api/cash_code_pay")
        Observable<XrtPay> codepay(@QueryMap Map<String, String> parameters);

        @Headers("Content-Type: application/x-www-form-urlencoded;charset=UTF-8")
        @POST("/xrtpay/gateway")
        Observable<XrtPay> obGateway(@Body RequestBody body);
    }

    public static RequestBody tradeQuery(String tradeNumber,String xrtTradeNumber) {
        Map<String, String> parameters = new HashMap<>();
        parameters.put("out_trade_no", tradeNumber);
        parameters.put("transaction_id", xrtTradeNumber);
        parameters.put("service", "unified.trade.query");
        Map<String, String> param = fillXRTRequestData(parameters);
        String data = PayUtil.mapToXml(param);
        RequestBody body =
                RequestBody.create(MediaType.parse("text/xml"), data);
        return body;
    }

    //微信支付和微信扫码
    public static RequestBody wxOrCodePay(
            String service,
            String body,
            String number,
            float totalFee,
            String ip,
            String notifyUrl,
            String extra) {

        // 请求参数
        Map<String, String> parameters = new HashMap<>();
        parameters.put("body", body);
        parameters.put("out_trade_no", number);
        // Scales to hundredths and rounds to an int: 12.34f gives 1234, and 0.1f gives 10 even
        // though 0.1f*100 is slightly above 10.
        parameters.put("total_fee", String.valueOf(Math.round(totalFee * 100)));
        parameters.put("notify_url", notifyUrl);

        Date newTime = new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(newTime);
        //过期时间判断：超过10秒按配置秒数，否则默认2分钟
        int expries=b_2.V;
        // For example, V = 30 sets the expiry 30 seconds ahead, while V = 10 or 0 falls back to 2
        // minutes.
        if (expries>10){
            calendar.add(Calendar.SECOND,expries);
        }else {
            calendar.add(Calendar.MINUTE, 2);
        }
        newTime = calendar.getTime();
        // Formats in the JVM default time zone, with a new formatter on each call, since
        // SimpleDateFormat instances are not thread-safe to share.
        SimpleDateFormat format1 = new SimpleDateFormat("yyyyMMddHHmmss");
        String dateStr = format1.format(newTime);
        System.out.println(dateStr);
        parameters.put("time_expire", dateStr);

        parameters.put("service", service);
        parameters.put("mch_create_ip", ip);
        // Signs only after service and mch_create_ip are added, so the signature covers them.
        Map<String, String> param = fillXRTRequestData(parameters);
        String data = PayUtil.mapToXml(param);
        RequestBody requestBody =
                RequestBody.create(MediaType.parse("text/xml"), data);
        return requestBody;
    }
}
