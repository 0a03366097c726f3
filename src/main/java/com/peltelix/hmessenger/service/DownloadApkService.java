package com.peltelix.hmessenger.service;

import android.app.IntentService;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.util.Log;

import com.peltelix.hmessenger.util.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads a new build of the app and offers it for install.
 * Extras: "url" the APK's address, "versionName" the version it carries, "basecnname" the app
 * name; the file is basecnname_versionName.apk in the public Download folder.
 */
public class DownloadApkService extends IntentService {

    private static final String TAG = "DownloadApkService";

    public DownloadApkService() {
        super("DownloadApkService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String url = intent.getStringExtra("url");
        String baseCnName = intent.getStringExtra("basecnname");
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        dir.mkdirs();
        File apkFile = new File(dir, baseCnName + "_" + intent.getStringExtra("versionName") + ".apk");
        ToastUtils.postShort("正在后台下载" + baseCnName);
        try {
            download(url, apkFile);
            startActivity(createInstallIntent(apkFile));
        } catch (Exception e) {
            Log.e(TAG, "download " + url + " failed", e);
            ToastUtils.postShort("下载失败，请稍后重试");
        }
    }

    /**
     * Writes the body at url to file.
     */
    private void download(String url, File file) throws IOException {
        Request request = new Request.Builder().url(url).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code() + " " + response.message());
            }
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            }
        }
    }

    /**
     * An intent that hands the APK to the system installer. From Android 7 on, a file may only
     * leave the app through a content URI, which the FileProvider gives out.
     */
    private Intent createInstallIntent(File apkFile) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", apkFile);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(apkFile);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        return intent;
    }
}
