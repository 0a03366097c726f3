/*
 * Stand-in for OkGo 2.x's com.lzy.okgo.request.PostRequest (not served): a POST whose body is the
 * JSON given to upJson.
 */
package com.lzy.okgo.request;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

public class PostRequest extends BaseRequest<PostRequest> {

    private static final MediaType MEDIA_TYPE_JSON = MediaType.parse("application/json;charset=utf-8");

    private String json;

    public PostRequest(String url) {
        super(url);
    }

    public PostRequest upJson(String json) {
        this.json = json;
        return this;
    }

    @Override
    protected Request generateRequest(Request.Builder builder) {
        return builder.post(RequestBody.create(MEDIA_TYPE_JSON, json)).build();
    }
}
