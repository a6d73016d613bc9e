package com.welsavel.engineer.http;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

public class MyHttpClient {

    private static final AsyncHttpClient client = new AsyncHttpClient();

    public static void post(Context context, String url, RequestParams params, ResponseHandlerInterface handler) {
        client.post(context, getUrl(url), params, handler);
    }

    /** The code's absolute URL on the configured server: only path and query are kept. */
    public static String getUrl(String url) {
        int schemeEnd = url.indexOf("://");
        int pathStart = schemeEnd < 0 ? 0 : url.indexOf('/', schemeEnd + 3);
        String path = pathStart < 0 ? "/" : url.substring(pathStart).replaceFirst("^/+", "/");
        return System.getProperty("engineer.server", "https://127.0.0.1:8765") + path;
    }
}
