/*
 * Collects app-wide constants: a debug flag, the web view timeout, keys for locally stored
 * settings, the orientation codes read by the web bridge, a network result code and fixed app
 * identity values that the bridge sends to the page.
 */
package com.beldevio.esa.mark.constants;

/**
 * Java常量
 */

public class MAGlobalConstants {
    public static final boolean DEBUG = false;              // 数据log的输出
    /**
     * Milliseconds: 30 * 1000 gives a 30-second timeout.
     */
    public static final int WEBVIEW_TIME_OUT = 30 * 1000;   //webview超时时间

    public static final String INSTALL_VERSION = "INSTALL_VERSION";//是否首次安装,默认值为空串
    public static final String PRIVACY_SHOW = "PRIVACY_SHOW";//是否展示隐私协议,默认值为空串
    /**
     * The web bridge loads the value stored under this key into the session manager before its
     * session reads and writes.
     */
    public static final String ESA_KEY = "ESA_KEY";//sessionKey的存储键
    public static final String CORE_SERVER_URL = "CORE_SERVER_URL";
    /**
     * The web bridge uses this same literal as the intent extra key when it opens the marking
     * screen.
     */
    public static final String MARKING_URL = "marking_url";                     //阅卷Url

    public static final String DEFINE_MARKING_URL = "define_marking_url";    //可自定义的阅卷地址
    public static final String CACHE_MARKING_ENTRY = "CACHE_MARKING_ENTRY";     //用于生成入口


    /**
     * 屏幕方向 LANDSCAPE横向 PORTRAIT纵向
     */
    public static final class Orientation {
        /**
         * The web bridge treats only PORTRAIT specially; any other value, not just LANDSCAPE,
         * requests landscape.
         */
        public static final int LANDSCAPE = 0;
        public static final int PORTRAIT = 1;
    }



    /**
     * Bugly相关
     */
    public static final class BuglyConfig {
        public static final String APPID = "YOUR_BUGLY_APP_ID";                        // Bugly应用id
    }


    public static final class ResultCode {
        public static final int SUCCESS = 1000;                                 // 正常网络请求返回码
    }

    public static final class App {
        public static final String APP_KEY = "20000";                           // app key，标识
        public static final String APP_PLATFORM = "Android";
    }
}
