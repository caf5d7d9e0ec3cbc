/*
 * Small blocking HTTP client built on HttpURLConnection. createURL builds the request address.
 * executeHttpGet and executeHttpPost share execute, which sets connect and read timeouts, sends an
 * optional JSON body, and returns the status code with the body read into memory. A null URL or
 * any IOException yields null, while an HTTP error status still yields a Response that carries the
 * error body. Calls block until done, so AccelNodeList runs them on its own thread.
 */
package com.dalvolin.gamemaster.engine.util;

import android.net.Uri;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 加速引擎的 HTTP 访问（统计上报、节点列表下载）
 */
public class HttpUtils {

    private static final String TAG = "HttpUtils";

    /**
     * 15 * 1000 = 15,000 ms, used for both connecting and reading.
     */
    private static final int TIMEOUT_MS = 15 * 1000;

    private HttpUtils() {
    }

    /**
     * HTTP 应答：状态码与内容
     */
    public static class Response {
        public final int code;
        public final byte[] data;

        public Response(int code, byte[] data) {
            this.code = code;
            this.data = data;
        }
    }

    /**
     * 生成请求地址：在 url 后面加上 guid、device 参数和附加的查询串（为 null 的都不加）
     *
     * @return 地址无效时返回 null
     */
    public static URL createURL(String guid, String device, String url, String query) {
        if (url == null) {
            return null;
        }
        Uri.Builder builder = Uri.parse(url).buildUpon();
        if (guid != null) {
            builder.appendQueryParameter("guid", guid);
        }
        if (device != null) {
            builder.appendQueryParameter("device", device);
        }
        String full = builder.build().toString();
        if (query != null && query.length() != 0) {
            full += (full.indexOf('?') < 0 ? "?" : "&") + query;
        }
        try {
            // A string without a known protocol throws MalformedURLException and gives null.
            return new URL(full);
        } catch (MalformedURLException e) {
            Log.w(TAG, "bad url: " + full);
            return null;
        }
    }

    /**
     * POST 数据（JSON），失败时返回 null
     */
    public static Response executeHttpPost(URL url, byte[] data) {
        return execute(url, "POST", data);
    }

    /**
     * GET，失败时返回 null
     */
    public static Response executeHttpGet(URL url) {
        return execute(url, "GET", null);
    }

    private static Response execute(URL url, String method, byte[] data) {
        if (url == null) {
            return null;
        }
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            conn.setRequestMethod(method);
            conn.setUseCaches(false);
            if (data != null) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                // Fixed-length streaming sends a Content-Length header instead of buffering the
                // body for chunking.
                conn.setFixedLengthStreamingMode(data.length);
                OutputStream out = conn.getOutputStream();
                try {
                    out.write(data);
                } finally {
                    Misc.close(out);
                }
            }
            int code = conn.getResponseCode();
            // For status 400 and above the body is on the error stream, which may be null; readAll
            // then returns an empty array.
            InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
            return new Response(code, readAll(in));
        } catch (IOException e) {
            Log.w(TAG, method + " " + url + " failed: " + e);
            return null;
        } finally {
            if (conn != null) {
                // disconnect runs on both success and failure, after the body is already in
                // memory.
                conn.disconnect();
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        if (in == null) {
            return new byte[0];
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            // Stops at end of stream, when read returns -1.
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } finally {
            Misc.close(in);
        }
    }
}
