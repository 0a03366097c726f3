/*
 * Tests NetUtils' reply and error rules through the toasts they show. parseResponse yields the
 * typed object only for status 1; otherwise it returns null and toasts the server's message when
 * status 0 carries one, or a generic data error when the reply lacks a status, lacks a message or
 * is not JSON. handleHttpError picks its toast from the HTTP code, or from the exception when
 * there is no code.
 */
package com.peltelix.hmessenger.util;

import com.peltelix.hmessenger.R;
import com.peltelix.hmessenger.entity.LoginResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.SocketTimeoutException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The reply and error rules every screen's requests rest on. */
@RunWith(RobolectricTestRunner.class)
public class NetRulesTest {

    private final android.app.Application app = RuntimeEnvironment.getApplication();

    @Test
    public void onlyStatusOneIsReadAndEveryOtherReplySaysWhy() {
        LoginResult ok = NetUtils.parseResponse(app,
                "{\"status\":1,\"message\":\"\",\"token\":\"t1\",\"messageJson\":{\"Name\":null,\"StaffId\":\"S1\"}}",
                LoginResult.class);
        assertEquals("t1", ok.getToken());
        // The JSON null Name is read back as an empty string.
        assertEquals("", ok.getMessageJson().getName());

        assertNull(NetUtils.parseResponse(app, "{\"status\":0,\"message\":\"密码错误\"}", LoginResult.class));
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        String dataError = app.getString(R.string.net_error_data);
        for (String reply : new String[] {"{\"status\":0}", "{\"message\":\"x\"}", "<html>"}) {
            // Reset so the toast checked belongs to this reply; the reply itself is the assertion
            // message.
            ShadowToast.reset();
            assertNull(NetUtils.parseResponse(app, reply, LoginResult.class));
            assertEquals(reply, dataError, ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void httpFailuresAreToldByCodeThenByTimeout() {
        NetUtils.handleHttpError(app, 500, new IOException());
        assertEquals(app.getString(R.string.net_error_server), ShadowToast.getTextOfLatestToast());
        // With code 0 the exception decides: a timeout gets its own text.
        NetUtils.handleHttpError(app, 0, new SocketTimeoutException());
        assertEquals("请求超时，请稍后再试", ShadowToast.getTextOfLatestToast());
        NetUtils.handleHttpError(app, 404, new IOException());
        // 404 gets the data-error text, not the server-error one that 500 gets.
        assertEquals(app.getString(R.string.net_error_data), ShadowToast.getTextOfLatestToast());
    }
}
