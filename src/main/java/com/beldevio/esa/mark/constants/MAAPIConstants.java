/*
 * Keeps the core server address and the endpoint URLs built from it as mutable static strings.
 */
package com.beldevio.esa.mark.constants;

/**
 * API的常量
 */

public class MAAPIConstants {


    /**
     * 核心server
     */
    public static String CORE_SERVER = "https://api.example/service";
    public static String CORE_SERVER_PRODUCTION = "https://api.example/service";

    public static String getServer() {
        return CORE_SERVER;
    }

    public static void setServer(String server) {
        CORE_SERVER = server;
        // The endpoints are stored as finished strings, so they must be rebuilt here or they keep
        // the previous server prefix.
        CHECK_VERSION = getServer() + "/mobile/version/checkVersion";
        GET_APP_URL = getServer() + "/common/app/getAppUrlList";
    }

    /**
     * 公共
     */

    public static String CHECK_VERSION = getServer() + "/mobile/version/checkVersion";//检查更新
    public static String GET_APP_URL = getServer() + "/common/app/getAppUrlList";//获取app地址列表

}
