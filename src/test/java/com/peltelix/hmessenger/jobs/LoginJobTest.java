/*
 * Drives the password login screen end to end: one test types correct credentials and follows the
 * saved session into the home screen, and the other walks the refusals for blank fields, a missing
 * network and a wrong password. Both tests go through submit, which fills the three fields and
 * taps login. They read the outcome from toasts, stored preferences and the dialog shadow.
 * ENTERPRISE, USER and PASSWORD and the open, waitFor and startNext helpers come from JobSupport.
 */
package com.peltelix.hmessenger.jobs;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.peltelix.hmessenger.JobSupport;
import com.peltelix.hmessenger.R;
import com.peltelix.hmessenger.entity.CurInfo;
import com.peltelix.hmessenger.ui.activity.LoginPwdActivity;
import com.peltelix.hmessenger.ui.activity.MainActivity;
import com.peltelix.hmessenger.util.SharedPrefUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class LoginJobTest extends JobSupport {

    @Test
    public void rightPasswordSavesCurInfoAndOpensMain() throws Exception {
        LoginPwdActivity login = open(LoginPwdActivity.class);
        submit(login, ENTERPRISE, USER, PASSWORD);
        // The login reply is handled asynchronously, so waiting for the screen to finish makes
        // sure the saved session is read only after the reply was processed.
        waitFor(() -> login.isFinishing());
        CurInfo curInfo = SharedPrefUtils.loadCurInfo(login);
        assertEquals("张三", curInfo.getName());
        assertEquals("S1001", curInfo.getStaffID());
        assertFalse(curInfo.getToken().isEmpty());
        // The home screen started by the login is built here, and its name label joins the
        // enterprise name and the user name with two spaces.
        MainActivity main = startNext(MainActivity.class);
        assertEquals("杭州康和医药有限公司  张三", ((TextView) main.findViewById(R.id.tv_name_main)).getText().toString());
    }

    @Test
    public void emptyFieldWrongPasswordAndNoNetworkAreRefused() throws Exception {
        LoginPwdActivity login = open(LoginPwdActivity.class);
        // A single space counts as empty, so the fields are trimmed before the check, and the
        // checks run in field order: enterprise, then user, then password.
        submit(login, " ", USER, PASSWORD);
        assertEquals("请输入企业ID", lastToast());
        submit(login, ENTERPRISE, "", PASSWORD);
        assertEquals("请输入用户名", lastToast());
        submit(login, ENTERPRISE, USER, " ");
        assertEquals("请输入登录密码", lastToast());
        ConnectivityManager connectivity = (ConnectivityManager) login.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // With no active network, the connectivity check refuses before any request is made; the
        // original NetworkInfo is kept so it can be restored.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        submit(login, ENTERPRISE, USER, PASSWORD);
        assertEquals(login.getString(R.string.net_nonet), lastToast());
        // Nothing was sent: the loading dialog every request opens never showed.
        assertNull(ShadowDialog.getLatestDialog());

        shadowOf(connectivity).setActiveNetworkInfo(network);
        submit(login, ENTERPRISE, USER, "654321");
        // The wrong password does reach the server, so its refusal toast arrives asynchronously;
        // afterwards the loading dialog must be closed, the screen must stay and the staff ID must
        // still be empty.
        waitFor(() -> "密码错误".equals(lastToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing() || login.isFinishing());
        assertEquals("", SharedPrefUtils.getStaffId(login));
    }

    /** Types into the three fields and presses login as a user would. */
    static void submit(LoginPwdActivity login, String enterpriseId, String userName, String password)
            throws InterruptedException {
        ((EditText) login.findViewById(R.id.et_enterpriseid_loginpassword)).setText(enterpriseId);
        ((EditText) login.findViewById(R.id.et_username_loginpassword)).setText(userName);
        ((EditText) login.findViewById(R.id.et_password_loginpassword)).setText(password);
        tap(login.findViewById(R.id.btn_login_loginpassword));
    }
}
