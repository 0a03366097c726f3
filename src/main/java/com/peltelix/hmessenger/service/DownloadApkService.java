package com.peltelix.hmessenger.service;

import android.app.IntentService;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.FileProvider;
import android.util.Log;

import com.peltelix.hmessenger.util.FileUtils;
import com.peltelix.hmessenger.util.StringUtils;
import com.peltelix.hmessenger.util.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads a new build of the app and offers it for install.
 * Extras: "url" the APK's address, "versionName" the version it carries, "basecnname" the app
 * name, which titles the progress notification and names the file
 * (basecnname_versionName.apk in the public Download folder, or in the app's own download folder
 * when that one cannot be written). The bytes go to a .tmp file first, so only a whole APK is
 * ever offered. The service stops itself when the work is done, like every IntentService.
 */
public class DownloadApkService extends IntentService {

    private static final String TAG = "DownloadApkService";

    private static final String CHANNEL_ID = "apk_download";

    private static final int NOTIFICATION_ID = 0x61706b;

    /**
     * Authority of the FileProvider declared in the manifest, after the package name.
     */
    private static final String PROVIDER_SUFFIX = ".fileprovider";

    private NotificationManager notificationManager;

    private NotificationCompat.Builder builder;

    public DownloadApkService() {
        super("DownloadApkService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String url = intent.getStringExtra("url");
        String versionName = intent.getStringExtra("versionName");
        String baseCnName = intent.getStringExtra("basecnname");
        if (StringUtils.isBlank(url)) {
            ToastUtils.postShort("下载地址为空");
            return;
        }

        String fileName = baseCnName + (StringUtils.isBlank(versionName) ? "" : "_" + versionName) + ".apk";
        File apkFile = new File(getDownloadDir(), fileName);
        File tmpFile = new File(apkFile.getPath() + ".tmp");

        initNotification(baseCnName);
        ToastUtils.postShort("正在后台下载" + baseCnName);

        try {
            download(url, tmpFile);
            FileUtils.deleteFile(apkFile);
            if (!tmpFile.renameTo(apkFile)) {
                throw new IOException("cannot rename " + tmpFile + " to " + apkFile);
            }
            // The notification stays, so the APK can still be installed after the installer is
            // left.
            Intent installIntent = createInstallIntent(apkFile);
            int flags = PendingIntent.FLAG_UPDATE_CURRENT;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                flags |= PendingIntent.FLAG_IMMUTABLE;
            }
            builder.setContentText("下载完成，点击安装")
                    .setProgress(0, 0, false)
                    .setOngoing(false)
                    .setAutoCancel(true)
                    .setSmallIcon(android.R.drawable.stat_sys_download_done)
                    .setContentIntent(PendingIntent.getActivity(this, 0, installIntent, flags));
            notificationManager.notify(NOTIFICATION_ID, builder.build());
            startActivity(installIntent);
        } catch (Exception e) {
            Log.e(TAG, "download " + url + " failed", e);
            FileUtils.deleteFile(tmpFile);
            builder.setContentText("下载失败")
                    .setProgress(0, 0, false)
                    .setOngoing(false)
                    .setAutoCancel(true)
                    .setSmallIcon(android.R.drawable.stat_notify_error);
            notificationManager.notify(NOTIFICATION_ID, builder.build());
            ToastUtils.postShort("下载失败，请稍后重试");
        }
    }

    /**
     * The public Download folder (the reason for the storage permission), else the app's own.
     */
    private File getDownloadDir() {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        if (dir != null) {
            dir.mkdirs();
        }
        if (dir == null || !dir.isDirectory() || !dir.canWrite()) {
            dir = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
            if (dir == null) {
                dir = new File(getFilesDir(), Environment.DIRECTORY_DOWNLOADS);
            }
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * Writes the body at url to file, moving the notification's progress bar by whole percents.
     */
    private void download(String url, File file) throws IOException {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .build();
        Request request = new Request.Builder().url(url).build();
        Response response = client.newCall(request).execute();
        try {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code() + " " + response.message());
            }
            ResponseBody body = response.body();
            long total = body.contentLength();
            long done = 0;
            int lastPercent = -1;
            InputStream in = body.byteStream();
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    done += read;
                    if (total > 0) {
                        int percent = (int) (done * 100 / total);
                        if (percent != lastPercent) {
                            lastPercent = percent;
                            builder.setProgress(100, percent, false).setContentText(percent + "%");
                            notificationManager.notify(NOTIFICATION_ID, builder.build());
                        }
                    }
                }
                out.flush();
            } finally {
                out.close();
                in.close();
            }
            if (total > 0 && done != total) {
                throw new IOException("got " + done + " of " + total + " bytes");
            }
        } finally {
            response.close();
        }
    }

    private void initNotification(String title) {
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "下载",
                    NotificationManager.IMPORTANCE_LOW);
            notificationManager.createNotificationChannel(channel);
        }
        builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setContentTitle(title)
                .setContentText("正在下载")
                .setOngoing(true)
                .setOnlyAlertOnce(true)
                .setProgress(100, 0, true);
        notificationManager.notify(NOTIFICATION_ID, builder.build());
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
            uri = FileProvider.getUriForFile(this, getPackageName() + PROVIDER_SUFFIX, apkFile);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(apkFile);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        return intent;
    }
}
