package com.fh.hdutil;

import java.util.concurrent.TimeUnit;

import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * HTTP requests to the device's web server (port 8080).
 */
public class HttpManager {
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(5, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .build();

    /**
     * GET on OkHttp's worker threads; the callback also runs there.
     */
    public static void downloadFile(String url, Callback callback) {
        CLIENT.newCall(new Request.Builder().url(url).build()).enqueue(callback);
    }
}
