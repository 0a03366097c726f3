/*
 * Stand-in for OkGo 2.x's com.lzy.okgo.callback.StringCallback (not served): the reply body as a
 * String. Every method is called on the main thread, in the order onBefore, then onSuccess or
 * onError, then onAfter.
 */
package com.lzy.okgo.callback;

import com.lzy.okgo.request.BaseRequest;

import okhttp3.Call;
import okhttp3.Response;

public abstract class StringCallback {

    /**
     * Called before the request is sent.
     */
    public void onBefore(BaseRequest request) {
    }

    /**
     * A 2xx reply, with its body read as a String.
     */
    public abstract void onSuccess(String s, Call call, Response response);

    /**
     * No reply (response is null, e tells why), or a reply that is not 2xx (response carries the
     * code, message and body).
     */
    public void onError(Call call, Response response, Exception e) {
    }

    /**
     * Called last in both cases: s is the body after a success and null after an error, e is null
     * after a success.
     */
    public void onAfter(String s, Exception e) {
    }
}
