package com.teltatro.android.student.common;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;

/**
 * 网络请求
 */
public class HttpUtil {

    /**
     * One shared async client, so the settings below apply to every post call.
     */
    private static AsyncHttpClient client = new AsyncHttpClient();

    static {
        client.setTimeout(30000);
        // Runs after setTimeout, so the connect timeout ends up as 30000 ms.
        client.setConnectTimeout(30000);
        client.setMaxRetriesAndTimeout(3, 300);
    }

    public static void post(String urlString, RequestParams params, TextHttpResponseHandler responseHandler) {
        client.post(urlString, params, responseHandler);
    }

    public static void syncPost(String urlString, RequestParams params, TextHttpResponseHandler responseHandler) {
        // A new blocking client on each call; the request runs on the calling thread.
        SyncHttpClient syncHttpClient = new SyncHttpClient();
        syncHttpClient.post(urlString, params, responseHandler);
    }

    public static AsyncHttpClient getClient() {
        return client;
    }

}
