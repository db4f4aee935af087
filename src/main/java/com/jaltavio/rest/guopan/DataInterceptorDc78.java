package com.jaltavio.rest.guopan;

import android.util.Log;
import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Logs each dc78 request (method and URL) and the text of its reply; the reply goes on unchanged.
 */
public class DataInterceptorDc78 implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Log.d("Dc78", request.method() + " " + request.url());
        Response response = chain.proceed(request);
        // peekBody reads a copy, so the converter still gets the whole body.
        Log.d("Dc78", response.code() + " " + response.peekBody(1024 * 1024).string());
        return response;
    }
}
