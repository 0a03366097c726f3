/*
 * Stand-in for OkGo 2.x's com.lzy.okgo.request.BaseRequest (not served): url, headers and tag of
 * one request, and execute(callback), which sends it through OkGo's OkHttpClient and delivers the
 * outcome on the main thread.
 */
package com.lzy.okgo.request;

import android.os.Handler;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public abstract class BaseRequest<R extends BaseRequest> {

    protected String url;
    protected Object tag;
    protected Headers.Builder headers = new Headers.Builder();

    public BaseRequest(String url) {
        this.url = url;
    }

    @SuppressWarnings("unchecked")
    public R headers(String key, String value) {
        headers.set(key, value);
        return (R) this;
    }

    /**
     * OkGo.cancelTag(tag) cancels the calls made with this tag.
     */
    @SuppressWarnings("unchecked")
    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    protected abstract Request generateRequest(Request.Builder builder);

    /**
     * Called on the main thread: onBefore runs first, then the call is queued on OkHttp. The
     * reply comes back on the main thread: onSuccess for 2xx, otherwise onError, then onAfter. A
     * cancelled call delivers nothing.
     */
    public void execute(final StringCallback callback) {
        callback.onBefore(this);
        Request request = generateRequest(new Request.Builder()
                .url(url)
                .headers(headers.build())
                .tag(tag));
        OkGo.getInstance().getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliverError(call, null, e, callback);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (response.isSuccessful()) {
                        deliverSuccess(call, response, response.body().string(), callback);
                    } else {
                        // The body is read here so that the response handed to onError still
                        // carries it after the connection is released.
                        ResponseBody body = response.body();
                        Response errorResponse = response.newBuilder()
                                .body(ResponseBody.create(body.contentType(), body.bytes()))
                                .build();
                        deliverError(call, errorResponse,
                                new IOException("HTTP " + response.code() + " " + response.message()), callback);
                    }
                } catch (IOException e) {
                    deliverError(call, response, e, callback);
                } finally {
                    response.close();
                }
            }
        });
    }

    private void deliverSuccess(final Call call, final Response response, final String body, final StringCallback callback) {
        Handler delivery = OkGo.getInstance().getDelivery();
        delivery.post(new Runnable() {
            @Override
            public void run() {
                if (call.isCanceled()) return;
                callback.onSuccess(body, call, response);
                callback.onAfter(body, null);
            }
        });
    }

    private void deliverError(final Call call, final Response response, final Exception e, final StringCallback callback) {
        Handler delivery = OkGo.getInstance().getDelivery();
        delivery.post(new Runnable() {
            @Override
            public void run() {
                if (call.isCanceled()) return;
                callback.onError(call, response, e);
                callback.onAfter(null, e);
            }
        });
    }
}
