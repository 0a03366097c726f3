/*
 * Covers the splash screen: storing the device's phone code, leading on after three seconds to
 * login or main, starting nothing once destroyed early, and the update flow when the server
 * reports a new version. In the update tests the dialog is accepted, and the storage permission
 * answer is fed straight to onRequestPermissionsResult. A refusal is checked by its toasts. When
 * the permission is granted, DownloadApkService is run by hand and the install intent is checked
 * against the APK it downloaded. JobSupport resets HospitalServer.setNewVersion after each test.
 */
package com.peltelix.hmessenger.jobs;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;

import com.peltelix.hmessenger.JobSupport;
import com.peltelix.hmessenger.R;
import com.peltelix.hmessenger.service.DownloadApkService;
import com.peltelix.hmessenger.ui.activity.LoginPwdActivity;
import com.peltelix.hmessenger.ui.activity.MainActivity;
import com.peltelix.hmessenger.ui.activity.SplashActivity;
import com.peltelix.hmessenger.util.SharedPrefUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Scanner;
import java.util.zip.ZipFile;

import server.HospitalServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LaunchJobTest extends JobSupport {

    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    @Test
    public void launchStoresPhoneCodeOnceAndLeadsOnAfterThreeSeconds() throws Exception {
        // JobSupport saves a phone code before each test; clearing it here makes the splash make
        // and save its own, which is 33 characters long.
        SharedPrefUtils.savePhoneCode(RuntimeEnvironment.getApplication(), "");
        SplashActivity splash = openAndWaitForLeaving();
        String phoneCode = SharedPrefUtils.getPhoneCode(splash);
        assertEquals(33, phoneCode.length());
        startNext(LoginPwdActivity.class);

        // After a login the splash leads to MainActivity, and the phone code saved on the first
        // run stays as it was.
        login();
        openAndWaitForLeaving();
        assertEquals(phoneCode, SharedPrefUtils.getPhoneCode(splash));
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());

        // A version check that fails still leads on, and says so.
        HospitalServer.stop();
        // A failed version check toasts the server error but still leads on to MainActivity.
        openAndWaitForLeaving();
        assertEquals(splash.getString(R.string.net_error_server), lastToast());
        startNext(MainActivity.class);
    }

    /**
     * The splash measures its 3 s with System.currentTimeMillis, which Robolectric leaves real, and
     * waits out the rest with a Handler delay on Robolectric's own clock: the two together make 3 s.
     */
    private static SplashActivity openAndWaitForLeaving() throws Exception {
        long real = System.currentTimeMillis();
        long looper = SystemClock.uptimeMillis();
        SplashActivity splash = open(SplashActivity.class);
        waitFor(() -> splash.isFinishing());
        // For example, 400 ms of real time spent waiting plus 2600 ms of looper time advanced by
        // waitFor add up to the 3000 ms required.
        assertTrue(System.currentTimeMillis() - real + SystemClock.uptimeMillis() - looper >= 3000);
        return splash;
    }

    @Test
    public void splashLeftBeforeItsThreeSecondsOpensNothing() throws Exception {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        // The private messageHandler is read by reflection so the test can see when the splash has
        // queued its delayed message of what 0.
        Field field = SplashActivity.class.getDeclaredField("messageHandler");
        field.setAccessible(true);
        Handler handler = (Handler) field.get(splash.get());
        waitFor(() -> handler.hasMessages(0));
        // Destroying the splash before the delay ends and then advancing the looper 3 s must leave
        // no activity started.
        splash.pause().stop().destroy();
        idle(3000);
        assertNull(nextStarted());
    }

    @Test
    public void refusedStoragePermissionDownloadsNothingAndSaysWhy() throws Exception {
        // The server now reports a newer version, so the splash shows its update dialog.
        HospitalServer.setNewVersion(true);
        // Passing null makes acceptUpdate take the first dialog that shows.
        SplashActivity splash = acceptUpdate(null);
        assertRequested(splash);
        // With rationale true the system would still ask again, and the splash toasts the
        // storage-denied message.
        refuse(splash, true);
        assertEquals(splash.getString(R.string.permission_exterstorage_denied), lastToast());

        // Asked again after a refusal, the splash first explains why in its own dialog.
        SplashActivity second = acceptUpdate(ShadowAlertDialog.getLatestAlertDialog());
        // Passing the old dialog makes acceptUpdate wait for a fresh one; after accepting it, no
        // permission has been requested yet.
        assertNull(shadowOf(second).getLastRequestedPermission());
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The splash asks the system for the permission only after its explanation dialog's
        // positive button.
        idle(100);
        assertRequested(second);
        // With rationale false the system would not ask again, and the toast takes a different
        // text with its own fixed opening.
        refuse(second, false);
        assertTrue(lastToast().startsWith("当前SD卡权限被拒绝"));

        // Even after 4 s of looper time, past the 3 s lead-on, a refused update starts no download
        // service and no activity, and neither splash finishes.
        idle(4000);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        assertNull(nextStarted());
        assertFalse(splash.isFinishing() || second.isFinishing());
    }

    @Test
    public void grantedStoragePermissionDownloadsTheServedApkAndOffersItForInstall() throws Exception {
        // As on a device, the public folders lie in external storage, which the FileProvider's
        // external-path root names (Robolectric keeps the two apart unless told).
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        HospitalServer.setNewVersion(true);
        SplashActivity splash = acceptUpdate(null);
        assertRequested(splash);
        // Request code 4 matches the one assertRequested checks.
        splash.onRequestPermissionsResult(4, new String[] {STORAGE}, new int[] {PackageManager.PERMISSION_GRANTED});
        Intent download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(DownloadApkService.class.getName(), download.getComponent().getClassName());

        // The IntentService is driven by hand: created, then given the intent with flags 0 and
        // start id 1, which runs the download.
        Robolectric.buildIntentService(DownloadApkService.class, download).create().startCommand(0, 1);
        Intent[] install = new Intent[1];
        // The one-element array carries the intent out of the lambda, which can only capture
        // effectively final locals.
        waitFor(() -> (install[0] = nextStarted()) != null);
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        // The download lands in the public Downloads folder as HMessenger_1.1.apk.
        File apk = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                "HMessenger_1.1.apk");
        assertEquals("Build hmessenger-2.apk served by the hospital API stand-in.", standInApkText(apk));
        // The install URI is the FileProvider authority, then the download root name, then the
        // file name.
        assertEquals("content://com.peltelix.hmessenger.fileprovider/download/" + apk.getName(),
                install[0].getData().toString());
    }

    /** The stand-in's APK is a zip whose one entry names the build it stands for. */
    static String standInApkText(File apk) throws Exception {
        try (ZipFile zip = new ZipFile(apk)) {
            // Reads the first line of the named zip entry as UTF-8; try-with-resources closes the
            // zip.
            return new Scanner(zip.getInputStream(zip.getEntry("stand-in.txt")), "UTF-8").nextLine();
        }
    }

    /** Starts the splash, waits for an update dialog other than the last one and presses its button. */
    private static SplashActivity acceptUpdate(AlertDialog last) throws Exception {
        SplashActivity splash = open(SplashActivity.class);
        // Comparing with the previous dialog tells a newly shown one apart, and isShowing skips
        // one already dismissed.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != last
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(100);
        return splash;
    }

    /** The splash asked the system for the storage permission with its request code. */
    private static void assertRequested(SplashActivity splash) {
        assertEquals(4, shadowOf(splash).getLastRequestedPermission().requestCode);
        // The request also shows up as a started activity, which nextStarted takes off the queue
        // so later checks do not see it.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, nextStarted().getAction());
    }

    /** The user refuses the request; rationale tells whether the system would still ask again. */
    private static void refuse(SplashActivity splash, boolean rationale) {
        // This sets what the splash's rationale check returns once the denial arrives.
        shadowOf(splash.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, rationale);
        splash.onRequestPermissionsResult(4, new String[] {STORAGE}, new int[] {PackageManager.PERMISSION_DENIED});
    }
}
