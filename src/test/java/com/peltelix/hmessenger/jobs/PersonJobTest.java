/*
 * Covers the personal screen's jobs after a login: opening change password and about us, the
 * two-item logout dialog, a token the server rejects, changing the password at the server, and
 * saving the app package behind the storage permission. Tests start from JobSupport's login() and
 * observe launches with startNext and nextStarted, messages with lastToast, and stored values
 * through SharedPrefUtils. The private helpers at the end fill the change-password form, drive the
 * logout dialog and feed a permission result back the way the system would.
 */
package com.peltelix.hmessenger.jobs;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.peltelix.hmessenger.JobSupport;
import com.peltelix.hmessenger.R;
import com.peltelix.hmessenger.ui.activity.AboutUsActivity;
import com.peltelix.hmessenger.ui.activity.ChangePwdActivity;
import com.peltelix.hmessenger.ui.activity.LoginPwdActivity;
import com.peltelix.hmessenger.ui.activity.MainActivity;
import com.peltelix.hmessenger.ui.activity.PersonActivity;
import com.peltelix.hmessenger.util.SharedPrefUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PersonJobTest extends JobSupport {

    /**
     * This is the one permission the download asks for; it is granted through the application
     * shadow and named again in the simulated result.
     */
    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    @Test
    public void personOpensChangePasswordAndAboutUsAndLogsOutOrExits() throws Exception {
        login();
        MainActivity main = open(MainActivity.class);
        // The home screen's personal entry opens the personal screen, and each of its entries
        // starts its own activity, checked here with startNext.
        main.findViewById(R.id.ll_my_main).performClick();
        PersonActivity person = startNext(PersonActivity.class);
        person.findViewById(R.id.l_changepwd_person).performClick();
        startNext(ChangePwdActivity.class);
        person.findViewById(R.id.l_aboutus_person).performClick();
        startNext(AboutUsActivity.class);

        // Item 0 logs out: both the home and personal screens finish, the staff ID is cleared and
        // the login screen opens.
        chooseInLogoutDialog(person, 0);
        assertTrue(main.isFinishing() && person.isFinishing());
        assertEquals("", SharedPrefUtils.getStaffId(person));
        startNext(LoginPwdActivity.class);

        Thread.sleep(300); // AppUtil's tap guard, on the wall clock, from the first login
        login();
        MainActivity again = open(MainActivity.class);
        // The second round opens the personal screen directly, since only the logout dialog
        // matters here.
        PersonActivity second = open(PersonActivity.class);
        // Item 1 exits instead: both screens finish, nothing new starts and the stored staff ID
        // survives, so the login is kept.
        chooseInLogoutDialog(second, 1);
        assertTrue(again.isFinishing() && second.isFinishing());
        assertNull(nextStarted());
        assertEquals("S1001", SharedPrefUtils.getStaffId(second));
    }

    @Test
    public void replyWithHttp400LogsOutToLogin() throws Exception {
        login();
        // The server no longer knows this login's token.
        SharedPrefUtils.saveToken(RuntimeEnvironment.getApplication(), "expired");
        MainActivity main = open(MainActivity.class);
        // Opening home sends a request signed with the rejected token; the HTTP 400 reply must
        // finish the screen, show the identity error, clear the staff ID and lead to login.
        waitFor(() -> main.isFinishing());
        assertEquals(main.getString(R.string.net_error_identify), lastToast());
        assertEquals("", SharedPrefUtils.getStaffId(main));
        startNext(LoginPwdActivity.class);
    }

    @Test
    public void changedPasswordIsStoredAtTheServerWithANewToken() throws Exception {
        login();
        String oldToken = SharedPrefUtils.getToken(RuntimeEnvironment.getApplication());
        open(PersonActivity.class).findViewById(R.id.l_changepwd_person).performClick();
        ChangePwdActivity change = startNext(ChangePwdActivity.class);
        // The old password is the one login() used; abc456 has six characters, the shortest length
        // the form accepts.
        submit(change, PASSWORD, "abc456", "abc456");
        waitFor(() -> change.isFinishing());
        assertEquals("修改成功", lastToast());
        String newToken = SharedPrefUtils.getToken(change);
        assertFalse(newToken.isEmpty());
        // The reply's token replaces the stored one, so the value read afterwards must differ from
        // the token saved at login.
        assertNotEquals(oldToken, newToken);
        // The saved token still signs requests: the home screen loads.
        MainActivity main = open(MainActivity.class);
        // Five articles loading on the home list shows the server accepts requests signed with the
        // new token.
        waitFor(() -> ((RecyclerView) main.findViewById(R.id.rv_article_main)).getAdapter().getItemCount() == 5);

        // Logging in again proves the server now holds the new password: the old one is refused
        // and the new one finishes the login screen.
        LoginPwdActivity login = open(LoginPwdActivity.class);
        LoginJobTest.submit(login, ENTERPRISE, USER, PASSWORD);
        waitFor(() -> "密码错误".equals(lastToast()));
        LoginJobTest.submit(login, ENTERPRISE, USER, "abc456");
        waitFor(() -> login.isFinishing());
    }

    @Test
    public void changePasswordRulesRefuseBeforeSending() throws Exception {
        login();
        ChangePwdActivity change = open(ChangePwdActivity.class);
        // The dialog count is taken before the refusals, so the equality check below proves none
        // of them opened the loading dialog and each was caught locally.
        int dialogs = ShadowDialog.getShownDialogs().size();
        submit(change, " ", "abc456", "abc456");
        assertEquals("请输入旧密码", lastToast());
        submit(change, PASSWORD, "", "abc456");
        assertEquals("请输入新密码", lastToast());
        // abc45 (5 characters) and abcdef1234567 (13 characters) fall just outside the accepted
        // range of 6 to 12.
        submit(change, PASSWORD, "abc45", "abc45");
        assertEquals("密码长度应为6-12位", lastToast());
        submit(change, PASSWORD, "abcdef1234567", "abcdef1234567");
        assertEquals("密码长度应为6-12位", lastToast());
        // The confirmation is checked only after the new password passes the length rule, and a
        // mismatch is caught before sending.
        submit(change, PASSWORD, "abc456", "");
        assertEquals("请输入确认密码", lastToast());
        submit(change, PASSWORD, "abc456", "abc457");
        assertEquals("新密码与确认密码不一致，请重新输入", lastToast());
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());

        // A wrong old password passes every local rule and is refused by the server, so the screen
        // must stay open.
        submit(change, "wrong1", "abc456", "abc456");
        waitFor(() -> "原密码错误".equals(lastToast()));
        assertFalse(change.isFinishing());
    }

    @Test
    public void aboutUsShowsNameAndVersionAndSavesTheBuildThroughTheStoragePermission() throws Exception {
        login();
        open(PersonActivity.class).findViewById(R.id.l_aboutus_person).performClick();
        AboutUsActivity about = startNext(AboutUsActivity.class);
        // texts collects every string in the window, which must include the app name and the
        // version label for 1.0.
        assertTrue(texts(about.getWindow().getDecorView()).containsAll(Arrays.asList("HMessenger", "版本号：1.0")));

        tap(about.findViewById(R.id.btn_download_aboutus));
        waitFor(() -> shadowOf(about).getLastRequestedPermission() != null);
        shadowOf(about.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, true);
        // The rationale flag is set before the denial is answered, so the screen treats it as a
        // plain denial it may ask about again; nothing is saved.
        answer(about, PackageManager.PERMISSION_DENIED);
        assertEquals(about.getString(R.string.permission_exterstorage_denied), lastToast());
        File apk = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                "HMessenger_1.0.apk");
        assertFalse(apk.exists());

        // Asked again, the screen first explains why; then the user grants.
        tap(about.findViewById(R.id.btn_download_aboutus));
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof android.support.v7.app.AlertDialog);
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // idle lets the positive button's new permission request go out before the grant is
        // recorded and answered.
        idle(100);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        answer(about, PackageManager.PERMISSION_GRANTED);
        // After the grant, the download saves into the public Downloads directory and reports the
        // full path; the file content is then read back with LaunchJobTest's helper.
        waitFor(() -> ("已保存到" + apk.getAbsolutePath()).equals(lastToast()));
        assertEquals("Build hmessenger-1.apk served by the hospital API stand-in.", LaunchJobTest.standInApkText(apk));
    }

    /**
     * The system answers the screen's storage request (code 0) the way it does, so that the screen
     * may ask again later.
     */
    private static void answer(AboutUsActivity about, int result) {
        // The about screen asks for storage with request code 0.
        assertEquals(0, shadowOf(about).getLastRequestedPermission().requestCode);
        // The permission request shows up as a started intent with ACTION_REQUEST_PERMISSIONS, and
        // receiveResult answers that same intent with the names and results extras the screen's
        // permission callback reads.
        Intent request = nextStarted();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, request.getAction());
        shadowOf(about).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", new String[] {STORAGE})
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[] {result}));
    }

    private static void chooseInLogoutDialog(PersonActivity person, int item) {
        person.findViewById(R.id.l_logout_person).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The first dialog item must be the logout entry, which fixes item 0 as logout and item 1
        // as exit.
        assertEquals("退出登录", shadowOf(dialog).getItems()[0].toString());
        shadowOf(dialog).clickOnItem(item);
        // idle lets the chosen action's finishing and launches run before the caller checks them.
        idle(100);
    }

    private static void submit(ChangePwdActivity change, String old, String password, String confirm)
            throws InterruptedException {
        ((EditText) change.findViewById(R.id.et_old_changepwd)).setText(old);
        ((EditText) change.findViewById(R.id.et_new_changepwd)).setText(password);
        ((EditText) change.findViewById(R.id.et_renew_changepwd)).setText(confirm);
        tap(change.findViewById(R.id.btn_update_changepwd));
    }
}
