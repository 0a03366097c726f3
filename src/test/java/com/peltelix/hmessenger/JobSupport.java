package com.peltelix.hmessenger;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lzy.okgo.OkGo;
import com.peltelix.hmessenger.R;
import com.peltelix.hmessenger.entity.Function;
import com.peltelix.hmessenger.ui.activity.FunctionActivity;
import com.peltelix.hmessenger.ui.activity.LoginPwdActivity;
import com.peltelix.hmessenger.ui.activity.MainActivity;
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
import static org.junit.Assert.assertNotEquals;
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
        // Calls still out belong to this test's screens: none of them answers into the next test.
        OkGo.getInstance().getOkHttpClient().dispatcher().cancelAll();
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

    /** Signs in through LoginPwdActivity as the program does, and takes MainActivity's start off the queue. */
    protected static void login() throws Exception {
        // A tap at the end of the test before would still hold AppUtil's guard over the login button.
        Thread.sleep(300);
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

    /**
     * Signs in, opens MainActivity, waits for its grid and taps the tile of the function code (on
     * Main, or through "更多" and FunctionActivity); returns the screen the tile starts.
     */
    protected static <T extends Activity> T openFunction(int code, Class<T> type) throws Exception {
        login();
        // Order screens load their first page through a tab's click, which the login tap's guard would refuse.
        Thread.sleep(300);
        Activity screen = open(MainActivity.class);
        RecyclerView grid = screen.findViewById(R.id.rv_main);
        int more = screen.getResources().getInteger(R.integer.code_more);
        while (true) {
            final RecyclerView tiles = grid;
            waitFor(() -> tiles.getAdapter().getItemCount() > 0);
            List<?> functions = ((BaseQuickAdapter<?, ?>) grid.getAdapter()).getData();
            int moreAt = -1;
            for (int i = 0; i < functions.size(); i++) {
                int tile = ((Function) functions.get(i)).getCode();
                if (tile == code) {
                    clickRow(grid, i);
                    return startNext(type);
                }
                moreAt = tile == more ? i : moreAt;
            }
            assertNotEquals("no tile " + code, -1, moreAt);
            clickRow(grid, moreAt);
            grid = startNext(FunctionActivity.class).findViewById(R.id.rv_function);
        }
    }

    /** Taps the view once AppUtil.isClickAllowed's 280 ms guard (on the wall clock) has lapsed. */
    protected static void tap(View view) throws InterruptedException {
        Thread.sleep(300);
        view.performClick();
    }

    /** Taps the row at the position as a user would, scrolled into view. */
    protected static void clickRow(RecyclerView list, int position) {
        list.scrollToPosition(position);
        idle(50);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }
}
