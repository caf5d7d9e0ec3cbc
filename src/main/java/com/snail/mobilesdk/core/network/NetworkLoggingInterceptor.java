/*
 * An OkHttp interceptor that logs a debug line under "Network" before each request and another
 * after it, with the status and elapsed time, or with the failure, then passes the response or
 * exception on unchanged.
 */
package com.snail.mobilesdk.core.network;

import com.snail.mobilesdk.core.log.LogUtil;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/** Logs each request of the SDK's HTTP client: method, URL, status and time. */
public class NetworkLoggingInterceptor implements Interceptor {

    private static final String TAG = "Network";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        long start = System.nanoTime();
        LogUtil.d(TAG, "--> " + request.method() + " " + request.url());
        try {
            Response response = chain.proceed(request);
            // The nanoTime difference divided by 1,000,000 gives whole milliseconds; for example,
            // 2,500,000 ns is logged as 2 ms.
            LogUtil.d(TAG, "<-- " + response.code() + " " + request.url() + " ("
                    + (System.nanoTime() - start) / 1000000 + " ms)");
            return response;
        } catch (IOException e) {
            LogUtil.d(TAG, "<-- failed " + request.url() + ": " + e);
            // Rethrown so the caller still sees the failure after it is logged.
            throw e;
        }
    }
}
