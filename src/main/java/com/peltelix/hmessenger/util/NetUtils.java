/*
 * Sends JSON POST requests through OkGo and reports the results through NetCallback. postRequest
 * builds an Authorization header from buildAuthorization and can merge the saved UserName,
 * PhoneCode and EnterpriseId into the body. It tags the request with a Context so that
 * cancelRequests can drop it. OkGo's callbacks are relayed as onSuccess with the raw body,
 * onFailure with the HTTP code or 0, and then onComplete. parseResponse turns a body into a model
 * object, and handleHttpError turns a failure code into a toast.
 */
package com.peltelix.hmessenger.util;

import okhttp3.Call;
import okhttp3.Response;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.BaseRequest;
import com.lzy.okgo.request.PostRequest;
import com.peltelix.hmessenger.R;

import java.net.SocketTimeoutException;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class NetUtils {

    public static String tag = "NewNetUtils";

    /**
     * The values come from stored login data; after logout the CurInfo-based values are empty
     * strings, while PhoneCode keeps its separately stored value.
     */
    public static Map<String, String> buildCommonParams(Context context) {
        Map<String, String> params = new HashMap<>();
        params.put("UserName", SharedPrefUtils.getUserName(context));
        params.put("PhoneCode", SharedPrefUtils.getPhoneCode(context));
        params.put("EnterpriseId", SharedPrefUtils.getEnterpriseId(context));
        return params;
    }

    /**
     * Includes the saved token in the header hash and adds the common parameters to the body.
     */
    public static void post(Context context, int versionCode, String requestUrl, Map<String, String> params, Context tag, NetCallback callback) {
        postRequest(context, versionCode, requestUrl, params, true, true, tag, callback);
    }

    /**
     * Leaves the token out of the header hash, putting an empty string in its place, and sends
     * only the caller's parameters.
     */
    public static void postWithoutAuth(Context context, int versionCode, String requestUrl, Map<String, String> params, Context tag, NetCallback callback) {
        postRequest(context, versionCode, requestUrl, params, false, false, tag, callback);
    }

    public static void postRequest(Context context, int versionCode, String requestUrl, Map<String, String> params, boolean setToken, boolean setCommonParams, Context tag, NetCallback callback) {

        PostRequest postRequest = OkGo.post(requestUrl);
        postRequest.headers("Authorization", buildAuthorization(context, setToken, versionCode));

        // A null map is replaced with a new one, but a caller's map is changed in place: the
        // common keys are added and overwrite entries with the same names.
        if (params == null)
            params = new HashMap<>();
        if (setCommonParams) {
            params.putAll(NetUtils.buildCommonParams(context));
        }
        // The whole map is sent as one JSON object body, for example
        // {"UserName":"a","PhoneCode":"p","EnterpriseId":"e"}.
        postRequest.upJson(JsonUtils.toJson(params));

        if (tag != null) {
            // Tagging with the Context lets cancelRequests(context) cancel every pending request
            // made with that Context.
            postRequest.tag(tag);
        }

        postRequest.execute(new StringCallback() {

            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
            }

            @Override
            public void onSuccess(String body, Call call, Response response) {
                handleSuccess(body, call, response);
            }

            @Override
            public void onAfter(String body, Exception e) {
                // OkGo calls onAfter after both success and error, so onComplete follows either
                // outcome.
                handleAfter(body, e);
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);

                StringBuilder stringBuilder = new StringBuilder();
                if (response != null) {
                    stringBuilder.append("code:" + response.code());
                    if (!TextUtils.isEmpty(response.message())) {
                        stringBuilder.append("    message:" + response.message());
                    }
                }
                if (e != null) {
                    stringBuilder.append("exception:" + e.toString());
                }
                Log.e(NetUtils.tag, "net error:" + (e == null ? "exception is null" : e.toString()));
                // With no HTTP response, as on a timeout or connection error, the code passed on
                // is 0; handleHttpError maps that to the timeout message or the generic one.
                if (callback != null) {
                    if (response != null) {
                        callback.onFailure(e, response.code());
                    } else {
                        callback.onFailure(e, 0);
                    }
                }
            }

            private void handleSuccess(String body, Call call, Response response) {
                if (callback != null)
                    callback.onSuccess(body);
            }

            private void handleAfter(String body, Exception e) {
                super.onAfter(body, e);
                if (callback != null)
                    callback.onComplete();
            }
        });
    }

    /**
     * onSuccess receives the raw body text, onFailure receives the exception and the HTTP code (0
     * when there was no response), and onComplete runs after either.
     */
    public interface NetCallback {
        public void onSuccess(String body);

        /**
         * 有完成和失败都会调用
         */
        void onComplete();

        /**
         * 失败时调用
         */
        void onFailure(Exception e, int code);
    }


    public static void handleHttpError(Context context, int code, Exception e) {
        // 400 is treated as an identity failure: after the toast, logout finishes the registered
        // activities, clears the saved user info and opens the login screen.
        if (code == 400) {
            ToastUtils.showShort(context.getText(R.string.net_error_identify));
            ActivityStack.getInstance().logout(context);
        } else if (code == 500) {
            ToastUtils.showShort(context.getText(R.string.net_error_server));
        } else if (e != null && e instanceof SocketTimeoutException) {
            ToastUtils.showShort("请求超时，请稍后再试");
        } else {
            ToastUtils.showShort(context.getText(R.string.net_error_data));
        }
    }

    /**
     * Returns the parsed object only when the body is JSON whose "status" equals 1; every other
     * case shows a toast and returns null, so callers must check for null.
     */
    public static <T> T parseResponse(Context context, String response, Class<T> classOfT) {
        T t = null;
        try {
            JSONObject json = new JSONObject(response);
            if (json.has("status")) {
                if (json.getInt("status") == 1) {
                    // The full body, not a nested field, is mapped onto classOfT.
                    t = (T) JsonUtils.fromJson(response, classOfT);
                } else {
                    if (json.has("message")) {
                        ToastUtils.showShort(json.getString("message"));
                    } else {
                        ToastUtils.showShort(context.getText(R.string.net_error_data));
                        Log.e(tag, "NoMessageError");
                    }
                }
            } else {
                ToastUtils.showShort(context.getText(R.string.net_error_data));
                Log.e(tag, "NoStatusError");
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showShort(context.getText(R.string.net_error_data));
            Log.e(tag, "json parseError:" + e.toString());
        }
        return t;
    }

    public static void cancelRequests(Context context) {
        OkGo.getInstance().cancelTag(context);
    }


    public static String buildAuthorization(Context context, boolean setToken, int versionCode) {
        String phoneCode = SharedPrefUtils.getPhoneCode(context);
        String token = setToken ? SharedPrefUtils.getToken(context) : "";
        // The hash input is the phone code, then the token (or an empty string), then a fixed
        // suffix.
        String s = phoneCode + token + "YOUR_AUTH_SALT";
        // The result is 32 hex digits followed directly by the version code; with versionCode 105
        // it is 35 characters long.
        return md5(s) + "" + versionCode;
    }

    public static String md5(String src) {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            // getBytes encodes with the platform default charset.
            byte[] bytes = messageDigest.digest(src.getBytes());
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < bytes.length; i++) {
                int tmp = bytes[i] & 0xFF;
                // Each byte becomes exactly two lowercase hex digits: 0x0a is padded to "0a" and
                // 0xff stays "ff", giving 32 characters in total.
                if (tmp < 0x10) {
                    sb.append("0");
                }
                sb.append(Integer.toHexString(tmp));
            }
            return sb.toString();
        } catch (Exception e) {
            // Any digest failure is rethrown unchecked, so callers get no checked exception.
            throw new RuntimeException(e);
        }
    }
}
