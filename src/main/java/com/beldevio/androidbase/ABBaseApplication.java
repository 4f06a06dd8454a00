/*
 * Gives the rest of the app static access to the running application and its context.
 * attachBaseContext installs MultiDex, and onCreate then stores the instance and context in
 * statics before running the ABApplicationConfig initialisation. A Handler, created along with the
 * instance, runs any ABLMainThreadCallback that arrives as a message's obj.
 */
package com.beldevio.androidbase;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;

import com.beldevio.androidbase.config.ABApplicationConfig;

/**
 * 类描述：android处理全局application
 *
 */
public class ABBaseApplication extends MultiDexApplication {

    private static Context context;

    public static Context getContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Both statics stay null until onCreate runs, so getApplication and getContext return null
        // if they are called earlier.
        APPLICATION = this;
        ABBaseApplication.context = getApplicationContext();
        ABApplicationConfig.getIntsance(this).initConfig(this);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    private static ABBaseApplication APPLICATION;

    public static ABBaseApplication getApplication() {
        return APPLICATION;
    }

    public interface ABLMainThreadCallback {
        void callback();
    }

    /**
     * The no-argument Handler binds to the looper of the constructing thread, which for an
     * Application is the main thread, so callbacks posted here run there. Messages whose obj is
     * null or not an ABLMainThreadCallback are ignored.
     */
    private Handler mainThreadCallbackHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            Object object = msg.obj;
            if (object != null && object instanceof ABLMainThreadCallback) {
                ((ABLMainThreadCallback) object).callback();
            }
            return false;
        }
    });

    public Handler getMainThreadCallbackHandler() {
        return mainThreadCallbackHandler;
    }

}
