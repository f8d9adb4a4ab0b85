package com.teltatro.android.student.common;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.client.UserTokenHandler;
import org.apache.http.client.protocol.RequestProxyAuthentication;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HttpContext;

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
        // The client shares one context among the requests it runs at once. Apache HttpClient
        // 4.5, here in place of Android's own, reads the connection back from that context for
        // proxy authentication and user tokens, so a request may take another's released
        // connection ("Connection has been shut down"). Neither is used here.
        DefaultHttpClient httpClient = (DefaultHttpClient) client.getHttpClient();
        httpClient.removeRequestInterceptorByClass(RequestProxyAuthentication.class);
        httpClient.setUserTokenHandler(new UserTokenHandler() {
            @Override
            public Object getUserToken(HttpContext context) {
                return null;
            }
        });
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
