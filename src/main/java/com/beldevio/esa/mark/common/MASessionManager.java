package com.beldevio.esa.mark.common;

import android.content.Context;

import com.beldevio.androidbase.utilities.ABLocalConfig;

public class MASessionManager {
    public static String SESSION_KEY = "";
    private static final String USER_FILE_NAME = "dc_user.data";

    public static void setCookie(Context context, String cookie) {
        ABLocalConfig.saveConfig(context, USER_FILE_NAME, "cookie", cookie, 5, true);
    }

    public static String getCookie(Context context){
        return (String) ABLocalConfig.readConfig(context, USER_FILE_NAME, "cookie", "", 5);
    }

    public static void setCurrentUsername(Context context, String username) {
        ABLocalConfig.saveConfig(context, USER_FILE_NAME,
                SESSION_KEY + "_currentUser", username, 5, true);
    }

    public static void setUserToken(Context context, String token) {
        ABLocalConfig.saveConfig(context, USER_FILE_NAME,
                SESSION_KEY + "_currentUserToken", token, 5, true);
    }

    public static String getUserToken(Context context){
        return (String) ABLocalConfig.readConfig(context, USER_FILE_NAME,
                SESSION_KEY + "_currentUserToken", "", 5);
    }

    public static String getCurrentUsername(Context context) {
        return (String) ABLocalConfig.readConfig(context, USER_FILE_NAME,
                SESSION_KEY + "_currentUser", "", 5);
    }

    public static void setCurrentUserId(Context context, String id) {
        ABLocalConfig.saveConfig(context, USER_FILE_NAME,
                SESSION_KEY + "_currentUserId", id, 5, true);
    }

    public static String getCurrentUserId(Context context) {
        return (String) ABLocalConfig.readConfig(context, USER_FILE_NAME,
                SESSION_KEY + "_currentUserId", "", 5);
    }

    public static void setCurrentToken(Context context, String token) {
        ABLocalConfig.saveConfig(context, USER_FILE_NAME,
                SESSION_KEY + "_currentToken", token, 5, true);
    }

    public static String getCurrentToken(Context context) {
        return (String) ABLocalConfig.readConfig(context, USER_FILE_NAME,
                SESSION_KEY + "_currentToken", "", 5);
    }

    public static void setCurrentUserType(Context context, String type) {
        ABLocalConfig.saveConfig(context, USER_FILE_NAME,
                SESSION_KEY + "_currentUserType", type, 5, true);
    }

    public static String getCurrentUserType(Context context) {
        return (String) ABLocalConfig.readConfig(context, USER_FILE_NAME,
                SESSION_KEY + "_currentUserType", "", 5);
    }

    public static void setCurrentLoginType(Context context, String type) {
        ABLocalConfig.saveConfig(context, USER_FILE_NAME,
                SESSION_KEY + "_currentLoginType", type, 5, true);
    }

    public static String getCurrentLoginType(Context context) {
        return (String) ABLocalConfig.readConfig(context, USER_FILE_NAME,
                SESSION_KEY + "_currentLoginType", "0", 5);
    }

    public static boolean isLogin(Context context) {
        return (boolean) ABLocalConfig.readConfig(context, USER_FILE_NAME, SESSION_KEY + "_isLogin", false, 2);
    }
    public static void setIsLogin(Context context, String username, boolean isLogin) {
        setCurrentUsername(context, username);
        ABLocalConfig.saveConfig(context, USER_FILE_NAME, SESSION_KEY + "_isLogin", isLogin, 2, true);
    }
    public static void logout(Context context) {
        ABLocalConfig.saveConfig(context, USER_FILE_NAME, SESSION_KEY + "_isLogin", false, 2, true);
        ABLocalConfig.saveConfig(context, USER_FILE_NAME, SESSION_KEY + "_currentUserId", "", 5, true);
        ABLocalConfig.saveConfig(context, USER_FILE_NAME, SESSION_KEY + "_currentToken", "", 5, true);
        setCurrentUserId(context, "");
        setCurrentUsername(context, "");
        setUserToken(context, "");
        setCookie(context, "");
        setRememberPassword(context, "", false);
    }

    public static boolean isRememberPassword(Context context) {
        return (boolean) ABLocalConfig.readConfig(context, USER_FILE_NAME, SESSION_KEY + "_RememberPasswordFlag", false, 2);
    }
    public static void setRememberUsername(Context context, String username) {
        ABLocalConfig.saveConfig(context, USER_FILE_NAME,
                SESSION_KEY + "_RememberUsername", username, 5, true);
    }
    public static String getRememberUsername(Context context) {
        return (String) ABLocalConfig.readConfig(context, USER_FILE_NAME,
                SESSION_KEY + "_RememberUsername", null, 5);
    }
    public static void setRememberPassword(Context context, String password, boolean isRemember) {
        ABLocalConfig.saveConfig(context, USER_FILE_NAME,
                SESSION_KEY + "_RememberPasswordFlag", isRemember, 2, true);
        ABLocalConfig.saveConfig(context, USER_FILE_NAME,
                SESSION_KEY + "_RememberPassword", password, 5, true);
    }
    public static String getRememberPassword(Context context) {
        return isRememberPassword(context) ?
                (String) ABLocalConfig.readConfig(context, USER_FILE_NAME,
                        SESSION_KEY + "_RememberPassword", null, 5) : null;
    }

    public static boolean isFirstInstalled(Context mContext) {
        boolean isFirstInstalledUser = (boolean) ABLocalConfig.readConfig(mContext, "isFirstInstalledUser",true, 2);
        if(isFirstInstalledUser) {
            ABLocalConfig.saveConfig(mContext, "isFirstInstalledUser", false, 2);
            return true;
        }
        return false;
    }
}
