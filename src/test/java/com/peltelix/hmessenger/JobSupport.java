package com.peltelix.hmessenger;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.peltelix.hmessenger.R;
import com.peltelix.hmessenger.ui.activity.LoginPwdActivity;
import com.peltelix.hmessenger.util.SharedPrefUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import server.HospitalServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared by the job tests: a fresh stand-in server per test with the app pointed at it, the main
 * looper run while the app waits for the network, the activities the app starts followed as the
 * system would start them, and a login through the app's own login screen.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class JobSupport {

    protected static final String ENTERPRISE = "1001";
    protected static final String USER = "zhangsan";
    protected static final String PASSWORD = "123456";

    @Before
    public void startServer() throws Exception {
        int port = HospitalServer.start(0);
        System.setProperty("api.host", "http://127.0.0.1:" + port);
        SharedPrefUtils.savePhoneCode(RuntimeEnvironment.getApplication(), "robolectric-device");
    }

    @After
    public void stopServer() {
        HospitalServer.stop();
        HospitalServer.setNewVersion(false);
    }

    /** Runs the main looper (and its clock) until the condition holds, for at most 15 s. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("condition not met in time");
    }

    /** Runs the main looper for the given time of the app's clock. */
    protected static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The next activity the app started, which must be of the given class, created and resumed. */
    protected static <T extends Activity> T startNext(Class<T> type) {
        Intent intent = nextStarted();
        assertNotNull("no activity started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    protected static <T extends Activity> T open(Class<T> type) {
        return Robolectric.buildActivity(type).setup().get();
    }

    protected static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Signs in through LoginPwdActivity as the program does, and leaves MainActivity's start queued. */
    protected static void login() throws Exception {
        LoginPwdActivity login = open(LoginPwdActivity.class);
        ((EditText) login.findViewById(R.id.et_enterpriseid_loginpassword)).setText(ENTERPRISE);
        ((EditText) login.findViewById(R.id.et_username_loginpassword)).setText(USER);
        ((EditText) login.findViewById(R.id.et_password_loginpassword)).setText(PASSWORD);
        login.findViewById(R.id.btn_login_loginpassword).performClick();
        waitFor(() -> login.isFinishing());
        nextStarted();
    }

    /** Every visible text under the view, in layout order. */
    protected static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
