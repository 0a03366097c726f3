package com.peltelix.hmessenger;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;

import com.peltelix.hmessenger.ui.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import server.HospitalServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start, not a test (surefire's default names leave it out): the host's part and no more. It
 * starts the stand-in server, boots the app from its manifest under Robolectric (MyApplication,
 * then the launcher SplashActivity), points it at the server with api.host, runs the main looper
 * while the app works, follows each activity the app starts, prints each that comes to the front
 * with its visible texts, and saves a PNG of the last screen (target/last-screen.png).
 * Run: mvn test -Dtest=AppStart -Dstart.seconds=8
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        int port = HospitalServer.start(Integer.getInteger("start.port", 0));
        System.setProperty("api.host", "http://127.0.0.1:" + port);
        System.out.println("stand-in server on port " + port);
        long end = System.currentTimeMillis() + 1000L * Integer.getInteger("start.seconds", 8);
        Activity front = show(Robolectric.buildActivity(SplashActivity.class).setup());
        while (System.currentTimeMillis() < end) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                front = show(Robolectric.buildActivity(type, next).setup());
            }
        }
        View root = front.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(bitmap));
        java.io.File png = new java.io.File(System.getProperty("start.png", "target/last-screen.png"));
        png.getAbsoluteFile().getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("last screen saved to " + png);
        HospitalServer.stop();
    }

    private static Activity show(ActivityController<? extends Activity> controller) {
        Activity activity = controller.get();
        System.out.println("front: " + activity.getClass().getSimpleName() + " "
                + JobSupport.texts(activity.getWindow().getDecorView()));
        return activity;
    }
}
