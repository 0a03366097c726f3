/*
 * About page: the app name and the installed version name. Its one action asks GetVersion for the
 * latest build, as the splash update does, and saves the file at its Url to external storage
 * through AboutUsStoragePermissions, which calls onStoragePermissionGranted once storage may be
 * written.
 */
package com.peltelix.hmessenger.ui.activity;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.peltelix.hmessenger.R;
import com.peltelix.hmessenger.api.ApiUrls;
import com.peltelix.hmessenger.cusview.TitleBuilder;
import com.peltelix.hmessenger.entity.APKUpdate;
import com.peltelix.hmessenger.util.DialogHelper;
import com.peltelix.hmessenger.util.NetUtils;
import com.peltelix.hmessenger.util.SharedPrefUtils;
import com.peltelix.hmessenger.util.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

/**
 * RuntimePermissions marks this class; its NeedsPermission, OnShowRationale, OnPermissionDenied
 * and OnNeverAskAgain methods below handle the storage permission.
 */
@RuntimePermissions
public class AboutUsActivity extends BaseActivity {

    private TextView nameText;
    private TextView versionText;
    private Button downloadButton;
    /**
     * Set by a parsed GetVersion reply and handed to the permission helper once the request is
     * over, so its loading dialog is gone before the save shows its own.
     */
    private String latestPath;
    /**
     * A non-null value means the last reply named a file to fetch. It is set only together with
     * latestPath, after a parsed reply with a non-blank Url.
     */
    private String latestUrl;

    public static void start(Context context) {
        Intent intent = new Intent(context, AboutUsActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_aboutus;
    }

    @Override
    protected void initViews() {
        new TitleBuilder(this)
                .setLeftImage(R.drawable.ic_back)
                .setTitleText("关于我们")
                .build();

        nameText = (TextView) findViewById(R.id.tv_name_aboutus);
        versionText = (TextView) findViewById(R.id.tv_version_aboutus);
        downloadButton = (Button) findViewById(R.id.btn_download_aboutus);

        nameText.setText(getResources().getString(R.string.app_name));
        // Stays empty if the package lookup fails, so the label then shows no version.
        String versionName = "";
        try {
            versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        versionText.setText("版本号：" + versionName);
    }

    @Override
    protected void initListeners() {
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isClickAllowed is checked first, so a throttled tap never reaches the network
                // check or its toast.
                if (isClickAllowed() && checkNetwork()) {
                    checkLatestVersion();
                }
            }
        });
    }

    /**
     * Asks GetVersion, without auth as the splash does, for the latest build's Url and saves it
     * under the app name and that build's version.
     */
    private void checkLatestVersion() {
        // The dialog stays up until onComplete; pressing Back while it shows cancels this screen's
        // requests, as BaseActivity sets up.
        showLoading();
        Map<String, String> params = new HashMap<>();
        params.put("PhoneCode", SharedPrefUtils.getPhoneCode(this));
        NetUtils.postWithoutAuth(this, 627, ApiUrls.getVersionUrl(), params, this, new NetUtils.NetCallback() {
            @Override
            public void onSuccess(String response) {
                // parseJson has already shown a toast when it returns null, so a rejected reply
                // needs nothing more here.
                APKUpdate apkUpdate = parseJson(response, APKUpdate.class);
                // The request carried no token, so the reply's token is not stored here.
                if (apkUpdate != null) {
                    String url = apkUpdate.getMessageJson().getUrl();
                    // Returning early leaves latestUrl null, so onComplete starts no save.
                    if (StringUtils.isBlank(url)) {
                        showToast("暂无可下载的版本");
                        return;
                    }
                    File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                    // For example, an app name X and version 2.1 give X_2.1.apk in the public
                    // Downloads folder.
                    String fileName = getResources().getString(R.string.app_name) + "_"
                            + apkUpdate.getMessageJson().getVersionNo() + ".apk";
                    latestPath = new File(dir, fileName).getAbsolutePath();
                    latestUrl = url;
                }
            }

            @Override
            public void onComplete() {
                hideLoading();
                if (latestUrl != null) {
                    String url = latestUrl;
                    // The field is cleared before the hand-off, so a later check whose reply named
                    // no file cannot save this Url again.
                    latestUrl = null;
                    // Path and Url travel as arguments from here on, so the save no longer reads
                    // these fields.
                    AboutUsStoragePermissions.saveWithPermission(AboutUsActivity.this, latestPath, url);
                }
            }

            @Override
            public void onFailure(Exception e, int code) {
                handleError(e, code);
            }
        });
    }

    /**
     * Saves the file at url to path on a worker thread and reports the outcome on the main thread.
     */
    @NeedsPermission({Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void onStoragePermissionGranted(final String path, String url) {
        // showSaveResult hides this dialog on both outcomes.
        showLoading();
        Request request = new Request.Builder().url(url).build();
        // Enqueued on a new OkHttpClient, so both callbacks run on OkHttp worker threads and not
        // on the main thread; showSaveResult moves the outcome back.
        new OkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                showSaveResult(false, path);
            }

            @Override
            public void onResponse(Call call, Response response) {
                boolean saved = false;
                try {
                    // A reply that is not 2xx writes nothing and is reported as a failed save.
                    if (response.isSuccessful()) {
                        File file = new File(path);
                        // Creates the folder if it is missing. If the folder cannot be made,
                        // FileOutputStream throws and the save is reported as failed.
                        file.getParentFile().mkdirs();
                        InputStream in = response.body().byteStream();
                        OutputStream out = new FileOutputStream(file);
                        try {
                            byte[] buffer = new byte[8192];
                            int length;
                            // Copies the body in 8 KB chunks rather than holding the whole file in
                            // memory.
                            while ((length = in.read(buffer)) != -1) {
                                out.write(buffer, 0, length);
                            }
                        } finally {
                            // The output stream is closed even when a read or write throws. saved
                            // is set only after the copy finishes.
                            out.close();
                        }
                        saved = true;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    // Releases the response on every path, including an IOException.
                    response.close();
                }
                // Reached after a full copy, a reply that is not 2xx, or a caught IOException;
                // saved tells these apart.
                showSaveResult(saved, path);
            }
        });
    }

    private void showSaveResult(final boolean saved, final String path) {
        // Called from OkHttp threads, so hiding the dialog and showing the toast must be posted to
        // the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideLoading();
                showToast(saved ? "已保存到" + path : "下载失败，请稍后重试");
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the grant result to the permissions helper, which leads to
        // onStoragePermissionGranted once storage may be written.
        AboutUsStoragePermissions.onStorageResult(this, requestCode, grantResults);
    }

    @OnShowRationale({Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void showStorageRationale(final PermissionRequest request) {
        DialogHelper.newConfirmDialog(this,
                getResources().getString(R.string.permission_exterstorage_rationale),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // proceed goes on with the system permission request.
                        request.proceed();
                    }
                },
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // cancel abandons the request, so no save follows from this tap.
                        request.cancel();
                    }
                }
        ).show();
    }

    @OnPermissionDenied({Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void onStorageDenied() {
        showToast(getResources().getString(R.string.permission_exterstorage_denied));
    }

    /**
     * The user chose not to be asked again, so only the system settings can grant storage now.
     */
    @OnNeverAskAgain({Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void onStorageNeverAskAgain() {
        showToast("当前SD卡权限被拒绝，无法保存到SD卡中，请在权限管理中打开此应用的SD卡权限");
    }
}
