/*
 * Application subclass that starts the push, crash-report, HTTP, location and map libraries when
 * the process starts, and counts started activities through its own lifecycle callbacks. onCreate
 * runs JPush and Bugly first in every process. It installs LeakCanary and runs the remaining setup
 * only outside the LeakCanary analyzer process. The static instance is set in onCreate and
 * returned by getInstance; locationHelper exists only after initLocationAndMap has run.
 * activityCount rises in onActivityStarted and falls in onActivityStopped, so it is zero when no
 * activity is in the started state.
 */
package com.peltelix.hmessenger.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.baidu.mapapi.SDKInitializer;
import com.lzy.okgo.OkGo;
import com.squareup.leakcanary.LeakCanary;
import com.tencent.bugly.crashreport.CrashReport;
import com.peltelix.hmessenger.service.LocationHelper;
import com.peltelix.hmessenger.util.AppUtil;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class MyApplication extends Application implements Application.ActivityLifecycleCallbacks{

    private String logTag = "MyApplication";
    public LocationHelper locationHelper;
    private long lastBackgroundTime = -2;
    public int activityCount = 0;
    private static MyApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before any init call so that code reached during initialization can already read
        // getInstance.
        instance = this;

        initJPush();

        //初始化Bugly
        initCrashReport();

        // The setup inside this block runs only when LeakCanary.isInAnalyzerProcess returns false. JPush
        // and Bugly are initialized before the check, so they run in every case.
        if (!LeakCanary.isInAnalyzerProcess(this)) {
            LeakCanary.install(this);
            registerActivityLifecycleCallbacks(this);
            AppUtil.init(this);
            initOkGo(this);
            initLocationAndMap();
        }

    }

    private void initLocationAndMap() {
        locationHelper = new LocationHelper(this);
        /**
         * 初始化百度地图SDK
         */
        SDKInitializer.initialize(getApplicationContext());
    }

    private void initCrashReport() {
        //获取当前包名
        Context context = getApplicationContext();
        String packageName = context.getPackageName();
        //获取当前进程名
        String processName = readProcessName(android.os.Process.myPid());

        // 设置是否为上报进程
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context);
        // Upload is enabled in the main process, whose name equals the package name, and also when
        // the name could not be read; the app's other processes do not upload reports.
        strategy.setUploadProcess(processName == null || processName.equals(packageName));

        //初始化Bugly
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", true, strategy);
    }

    //JPush极光推送
    private void initJPush() {
        JPushInterface.setDebugMode(true); //调试模式
        JPushInterface.init(this);//初始化JPush
    }

    private void initOkGo(MyApplication application) {
        //初始化
        OkGo.init(this);
        //全局参数
        try {
            // Connect, read and write timeouts are each 30000 ms, with no automatic retries; an
            // exception thrown while configuring is printed and ignored.
            OkGo.getInstance()
                    .setConnectTimeout(30000) //超时
                    .setReadTimeOut(30000)
                    .setWriteTimeOut(30000)
                    .setRetryCount(0); //重连次数

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取实例
     */
    public static MyApplication getInstance(){
        if(instance == null) {
            instance = new MyApplication();
        }
        return instance;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        return;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // When another activity is already started, lastBackgroundTime becomes -1; it starts at
        // -2, and this class assigns no other value.
        if (activityCount != 0) {
            if (-2 == lastBackgroundTime) {
            }
            lastBackgroundTime = -1;
        }
        // The count increments after the check, so the first activity to start sees zero and
        // leaves lastBackgroundTime unchanged.
        activityCount++;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        return;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        return;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // The decrement comes first: when the last started activity stops, the count reaches zero
        // and lastBackgroundTime keeps its value; otherwise it is set to -1.
        activityCount--;
        if (activityCount != 0) {
            lastBackgroundTime = -1;
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        return;
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        return;
    }

    // 根据Pid获取当前进程的名字
    private static String readProcessName(int pid) {
        BufferedReader in = null;
        try {
            in = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));
            String processName = in.readLine();
            if (!TextUtils.isEmpty(processName)) {
                processName = processName.trim();
            }
            return processName;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException exception) {
                exception.printStackTrace();
            }
        }
        return null;
    }
}
