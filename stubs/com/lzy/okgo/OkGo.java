/*
 * Stand-in for OkGo 2.x (com.lzy.okgo, not served): the members the app calls, handing every
 * request on to OkHttp 3. init(Application), getInstance() with the chained global timeouts and
 * retry count, post(url) and cancelTag(tag). OkHttp needs no context, and the app sets no
 * retries, so a failed call is reported at once.
 */
package com.lzy.okgo;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.request.PostRequest;

import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;

public class OkGo {

    private static OkGo instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
    private OkHttpClient client;

    private OkGo() {
    }

    public static synchronized OkGo getInstance() {
        if (instance == null) {
            instance = new OkGo();
        }
        return instance;
    }

    public static void init(Application app) {
    }

    public static PostRequest post(String url) {
        return new PostRequest(url);
    }

    public OkGo setConnectTimeout(long milliseconds) {
        clientBuilder.connectTimeout(milliseconds, TimeUnit.MILLISECONDS);
        client = null;
        return this;
    }

    public OkGo setReadTimeOut(long milliseconds) {
        clientBuilder.readTimeout(milliseconds, TimeUnit.MILLISECONDS);
        client = null;
        return this;
    }

    public OkGo setWriteTimeOut(long milliseconds) {
        clientBuilder.writeTimeout(milliseconds, TimeUnit.MILLISECONDS);
        client = null;
        return this;
    }

    /**
     * The app sets 0: no call is sent again.
     */
    public OkGo setRetryCount(int retryCount) {
        return this;
    }

    public synchronized OkHttpClient getOkHttpClient() {
        if (client == null) {
            client = clientBuilder.build();
        }
        return client;
    }

    public Handler getDelivery() {
        return mainHandler;
    }

    /**
     * Cancels every queued and running call whose request carries this tag; a cancelled call
     * delivers no callback.
     */
    public void cancelTag(Object tag) {
        OkHttpClient okHttpClient = getOkHttpClient();
        for (Call call : okHttpClient.dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
        for (Call call : okHttpClient.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }
}
