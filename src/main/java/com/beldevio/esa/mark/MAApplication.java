/*
 * Application subclass that runs process-wide start-up. onCreate registers the instance in a
 * static field, applies the stored language, then sets the core server address both in local
 * config and in MAAPIConstants. Further helpers set up Bugly crash reporting for the main process
 * only, request the camera permission, and restart the app at the home screen after finishing
 * every open activity. getResources is overridden so the font scale always lies between 1.0 and
 * 1.05.
 */
package com.beldevio.esa.mark;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.support.v4.app.ActivityCompat;

import com.beldevio.androidbase.ABBaseApplication;
import com.beldevio.androidbase.utilities.ABActivityUtility;
import com.beldevio.androidbase.utilities.ABCommonUtility;
import com.beldevio.androidbase.utilities.ABLocalConfig;
import com.beldevio.esa.mark.activities.main.MAHomeActivity;
import com.beldevio.esa.mark.constants.MAAPIConstants;
import com.beldevio.esa.mark.constants.MAGlobalConstants;
import com.beldevio.esa.mark.util.LanguageUtil;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * @description:系统Application通用方法处理
 */
public class MAApplication extends ABBaseApplication {
    private static final String TAG = MAApplication.class.getSimpleName();
    private static MAApplication application = null;

    //全局环境
    public static Context activityContext = null;

    @Override
    public void onCreate() {
        super.onCreate();
        // Stored first so that getApplication already returns this instance while the language and
        // app set-up below run.
        setApplication(this);
        initLanguage();
        initApp();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        destroyApp();
    }

    public static MAApplication getApplication() {
        return application;
    }

    public static void setApplication(MAApplication application) {
        MAApplication.application = application;
    }

    /**
     * @description:   自定义多语言初始化
     */
    private void initLanguage() {
        LanguageUtil.initCurrentLocale(this);
        // The current locale is initialised before being read back and applied to this context's
        // resources.
        LanguageUtil.updateLocale(this, LanguageUtil.getLocale(this));
    }

    /**
     * 初始化腾讯Bugly服务
     */
    public void initCrashReport() {
        Context context = getApplicationContext();
        // 获取当前包名
        String packageName = context.getPackageName();
        // 获取当前进程名
        String processName = getProcessName(android.os.Process.myPid());
        // 设置是否为上报进程
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context);
        // The main process's name equals the package name, so only it uploads reports; when the
        // name cannot be read (null), the process uploads anyway.
        strategy.setUploadProcess(processName == null || processName.equals(packageName));
        // 初始化Bugly
        CrashReport.initCrashReport(context, MAGlobalConstants.BuglyConfig.APPID, false, strategy);

        // 自定义app版本信息
        CrashReport.putUserData(getApplicationContext(), "appKey", MAGlobalConstants.App.APP_KEY);
        CrashReport.putUserData(getApplicationContext(), "platform", MAGlobalConstants.App.APP_PLATFORM);
        CrashReport.putUserData(getApplicationContext(), "sdk", Build.VERSION.SDK);
        CrashReport.putUserData(getApplicationContext(), "model", Build.MODEL);
        CrashReport.putUserData(getApplicationContext(), "brand", Build.BRAND);
        // The version code is turned into a string because putUserData takes string values.
        CrashReport.putUserData(getApplicationContext(), "version", ABCommonUtility.getVersionCode(getApplicationContext()) + "");
        CrashReport.putUserData(getApplicationContext(), "versionName", ABCommonUtility.getVersionName(getApplicationContext()));
    }

    /**
     * 获取当前进程名
     */
    private static String getProcessName(int pid) {
        BufferedReader reader = null;
        try {
            // The kernel's cmdline file holds the process name followed by NUL bytes, so it can be
            // read as one line.
            reader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));
            String processName = reader.readLine();
            if (!ABCommonUtility.stringIsEmpty(processName)) {
                // trim removes the trailing NUL padding, since it strips every leading and
                // trailing character at or below a space: "com.x.app\0\0" becomes "com.x.app".
                processName = processName.trim();
            }
            return processName;
        } catch (Throwable throwable) {
            // Any failure, including a missing file, falls through to return null once the reader
            // has been closed in finally.
            throwable.printStackTrace();
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException exception) {
                exception.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    private void initApp() {
        //正式环境
        String coreServerUrl = (String) ABLocalConfig.readConfig(this, "CORE_SERVER_URL", MAAPIConstants.getServer(), ABLocalConfig.STRING_TYPE);
        // The value read above is replaced with the production server, so the saved config and
        // MAAPIConstants both end up with that constant.
        coreServerUrl =  MAAPIConstants.CORE_SERVER_PRODUCTION;
        ABLocalConfig.saveConfig(this, "CORE_SERVER_URL", coreServerUrl, ABLocalConfig.STRING_TYPE);
        MAAPIConstants.setServer(coreServerUrl);
    }

    private void destroyApp() {
        //一律不清理缓存数据
    }


    /**
     * @description:初始化摄像头权限设置
     */
    public void initCameraPermissions(Activity activity) {
        ActivityCompat.requestPermissions(
                activity,
                new String[]{Manifest.permission.CAMERA},
                1);
    }

    /**
     * @description:结束所有页面
     */
    public void finishAllActivities() {
        ABActivityUtility.getInstance().finishAllActivitiesAndClear();
    }

    /**
     * @description:启动mark页面
     */
    public void startMarkingActivity() {
        // Closing the tracked activities first means the home screen starts as the only page.
        finishAllActivities();
        Intent intent = new Intent(this, MAHomeActivity.class);
        // An activity started from an Application context, which is not an Activity, needs
        // FLAG_ACTIVITY_NEW_TASK to start.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * @description:限制用户使用系统字体设置
     */
    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        Configuration configuration = resources.getConfiguration();
        // Clamps the scale on every call: a system scale of 1.3 becomes 1.05, 0.85 becomes 1.0,
        // and 1.02 passes through without updateConfiguration being called.
        if (configuration.fontScale > 1.05f) {
            configuration.fontScale = 1.05f;
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        } else if (configuration.fontScale < 1.0f) {
            configuration.fontScale = 1.0f;
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
        return resources;
    }
}
