/*
 * Launch screen that makes sure a device identifier is stored, asks the server whether a newer
 * build is required, and then either shows a non-cancelable update prompt or moves on to login or
 * the main screen. The version check posts the stored PhoneCode without auth. Every outcome other
 * than a required update goes through scheduleNextScreen, which delays navigation so the splash
 * stays up at least 3000 ms from onCreate. Accepting the update requests storage permission
 * through SplashStoragePermissions before starting DownloadApkService; that path
 * never navigates onward.
 */
package com.peltelix.hmessenger.ui.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.peltelix.hmessenger.R;
import com.peltelix.hmessenger.api.ApiUrls;
import com.peltelix.hmessenger.entity.APKUpdate;
import com.peltelix.hmessenger.service.DownloadApkService;
import com.peltelix.hmessenger.util.DialogHelper;
import com.peltelix.hmessenger.util.NetUtils;
import com.peltelix.hmessenger.util.SharedPrefUtils;
import com.peltelix.hmessenger.util.StringUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class SplashActivity extends BaseActivity {
    // 定义变量
    private long startTime; // 记录启动时间
    /**
     * Message 0, sent only by scheduleNextScreen, is the sole trigger for leaving the splash.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // 处理下一步跳转
                    navigateNext();
                    break;
            }
        }
    };
    /**
     * Read from PackageInfo in onCreate; if that lookup fails, versionCode stays 0 and any
     * positive server version counts as newer.
     */
    private String versionName;
    private int versionCode;
    private Dialog dialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Taken before the network call so the minimum display time includes the time spent
        // checking the version.
        startTime = System.currentTimeMillis();
        // Must run before checkVersion, which sends the stored PhoneCode.
        initDeviceId(); // 获取设备ID
        // 获取当前版本并检查更新
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionName = packageInfo.versionName;
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        checkVersion();
    }

    /**
     * 初始化设备ID
     * 本地没有设备ID时生成并存到本地
     */
    private void initDeviceId() {
        String phoneCode = SharedPrefUtils.getPhoneCode(SplashActivity.this);
        if (StringUtils.isBlank(phoneCode)) {
            saveDeviceId();
        }
    }

    /**
     * 获取手机唯一识别码
     */
    private void saveDeviceId() {
        // Combines ANDROID_ID and Build.SERIAL, replacing either one with a random UUID when
        // blank, then hashes the pair with md5 and appends "4". The result is stored, so
        // initDeviceId generates it only once.
        ContentResolver resolver = getContentResolver();
        String id = Settings.Secure.getString(resolver, Settings.Secure.ANDROID_ID);
        String serialId = Build.SERIAL;
        if (StringUtils.isBlank(id))
            id = UUID.randomUUID().toString();
        if (StringUtils.isBlank(serialId))
            serialId = UUID.randomUUID().toString();
        String phoneCode = NetUtils.md5(id + serialId) + "4";
        SharedPrefUtils.savePhoneCode(SplashActivity.this, phoneCode);
    }

    private void checkVersion() {
        Map<String, String> params = new HashMap<>();

        params.put("PhoneCode", SharedPrefUtils.getPhoneCode(SplashActivity.this));
        NetUtils.postWithoutAuth(SplashActivity.this, 627, ApiUrls.getVersionUrl(), params, this,
                new NetUtils.NetCallback() {
                    @Override
                    public void onSuccess(String response) {
                        APKUpdate apkUpdate = parseJson(response, APKUpdate.class);
                        if (apkUpdate != null) {
                            saveToken(apkUpdate.getToken());
                            // 当前版本
                            int isNeedUpdate = apkUpdate.getMessageJson().getIsNeedUpdate();
                            // Remark carries the server's numeric version code, while VersionNo is
                            // only passed on as the display name.
                            String versionNo = apkUpdate.getMessageJson().getRemark();
                            int netVersionCoder = 0;
                            try {
                                netVersionCoder = Integer.valueOf(versionNo);
                                // For example, local versionCode 5 with remark "6" and
                                // isNeedUpdate 0 shows the dialog, while remark "5" goes straight
                                // to the next screen.
                                if (netVersionCoder > versionCode && isNeedUpdate == 0) {
                                    showUpdateDialog(apkUpdate.getMessageJson().getUrl(), apkUpdate.getMessageJson().getVersionNo());
                                } else {
                                    scheduleNextScreen();
                                }
                            } catch (Exception e) {
                                //remark为空或者不是数字
                                scheduleNextScreen();
                                // Reached when Integer.valueOf fails on a null or non-numeric
                                // remark; navigation still proceeds.
                                Log.e(TAG, "net remark parse netVersionCoder Error");
                            }
                        } else {
                            scheduleNextScreen();
                        }
                    }

                    // Left empty because success and failure each schedule navigation themselves.
                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onFailure(Exception error, int errorType) {
                        // A network failure still lets the user into the app after the minimum
                        // delay.
                        scheduleNextScreen();
                        showToast(getResources().getString(R.string.net_error_server));
                    }
                });
    }

    /**
     * 更新提示
     */
    private void showUpdateDialog(final String url, final String versionName) {
        // dialog参数设置
        AlertDialog.Builder builder = new AlertDialog.Builder(this);  //先得到构造器
        builder.setTitle("提示") //设置标题
                .setMessage("有重大更新,请您进行更新") //设置内容
                .setPositiveButton("确定", new DialogInterface.OnClickListener() { //设置积极按钮
                    public void onClick(DialogInterface dialog, int which) {
                        // SplashStoragePermissions calls onStoragePermissionGranted directly if
                        // storage permission is held, or requests it first.
                        SplashStoragePermissions.saveWithPermission(SplashActivity.this, url, versionName);
                    }
                }).setCancelable(false);
        // Kept in a field so onDestroy can dismiss it.
        dialog = builder.create(); // 创建对话框
        dialog.show(); // 显示对话框
    }

    @NeedsPermission({Manifest.permission.WRITE_EXTERNAL_STORAGE})
    public void onStoragePermissionGranted(String url, String versionName) {
        Intent intent = new Intent(SplashActivity.this, DownloadApkService.class);
        intent.putExtra("url", url);
        intent.putExtra("versionName", versionName);
        intent.putExtra("basecnname", getResources().getString(R.string.app_name));
        //启动服务开启下载APK
        startService(intent);
    }

    /**
     * 设置跳转下一页
     */
    private void scheduleNextScreen() {
        // 启动时间
        long currentTime = System.currentTimeMillis();
        // 计算启动花费时间
        if (currentTime - startTime < 3000) {
            // For example, a check that took 1200 ms waits 1800 ms more; one that took 3500 ms
            // navigates at once.
            messageHandler.sendEmptyMessageDelayed(0, 3000 - (currentTime - startTime));
        } else {
            messageHandler.sendEmptyMessage(0);
        }
    }

    /**
     * A blank stored staff id means no saved account, so login is shown; otherwise the main screen
     * opens.
     */
    private void navigateNext() {
        // 先判断是否有本地账户
        if (StringUtils.isBlank(SharedPrefUtils.getStaffId(SplashActivity.this))) {
            LoginPwdActivity.start(SplashActivity.this);
        } else {
            MainActivity.start(SplashActivity.this);
        }
        // Finishing removes the splash from the back stack.
        finish();
    }

    /**
     * 权限处理启动函数
     *
     * @param requestCode  请求码
     * @param permissions  请求的权限名称组
     * @param grantResults 结果
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 提交结果处理 :SD卡
        SplashStoragePermissions.onStorageResult(this, requestCode, grantResults);
    }

    @OnShowRationale({Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void showStorageRationale(final PermissionRequest request) {
        DialogHelper.newConfirmDialog(SplashActivity.this,
                getResources().getString(R.string.permission_exterstorage_rationale),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        request.proceed();
                    }
                },
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        request.cancel();
                    }
                }
        ).show();
    }

    @OnPermissionDenied({Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void onStorageDenied() {
        showToast(getResources().getString(R.string.permission_exterstorage_denied));
    }

    @OnNeverAskAgain({Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void onStorageNeverAskAgain() {
        showToast("当前SD卡权限被拒绝，无法下载APK到SD卡中，请在权限管理中打开此应用的SD卡权限");
    }

    @Override
    protected boolean isCancelableOnDestroy() {
        return false;
    }

    @Override
    protected boolean isHttpCancelable() {
        Log.e(TAG, "act des but http not cancel");
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A splash left before its 3 s opens no next screen.
        messageHandler.removeCallbacksAndMessages(null);
        // 销毁时关闭对话框
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
