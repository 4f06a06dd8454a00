/*
 * Keeps login session data in the local config file "dc_user.data" through ABLocalConfig, one
 * static getter and setter per value. Almost every key is built as SESSION_KEY plus a suffix, so
 * each SESSION_KEY value keeps its own set of values. The cookie key has no prefix and is shared
 * by all of them. Unset string values read as "", except login type ("0") and the remembered
 * username and password (null); unset flags read as false. logout resets the login flag, ids,
 * tokens, cookie and remembered password, and isFirstInstalled reads and clears a flag in one
 * call.
 */
package com.beldevio.esa.mark.common;

import android.content.Context;

import com.beldevio.androidbase.utilities.ABLocalConfig;

public class MASessionManager {
    /**
     * Mutable prefix for the session keys; for example, with SESSION_KEY "A" the username key is
     * "A_currentUser", and with "" it is "_currentUser". Change it before reading or writing, or
     * values land under different keys.
     */
    public static String SESSION_KEY = "";
    private static final String USER_FILE_NAME = "dc_user.data";

    /**
     * Stored under the plain key "cookie", so it does not change when SESSION_KEY changes.
     */
    public static void setCookie(Context context, String cookie) {
        ABLocalConfig.saveConfig(context, USER_FILE_NAME, "cookie", cookie, ABLocalConfig.STRING_TYPE, true);
    }

    public static String getCookie(Context context){
        return (String) ABLocalConfig.readConfig(context, USER_FILE_NAME, "cookie", "", ABLocalConfig.STRING_TYPE);
    }

    /**
     * Writes the same "_currentUser" key that getCurrentUsername reads and setIsLogin writes.
     */
    public static void setCurrentUsername(Context context, String username) {
        ABLocalConfig.saveConfig(context, USER_FILE_NAME,
                SESSION_KEY + "_currentUser", username, ABLocalConfig.STRING_TYPE, true);
    }

    /**
     * "_currentUserToken" and "_currentToken" are separate keys; setUserToken/getUserToken and
     * setCurrentToken/getCurrentToken do not share a value.
     */
    public static void setUserToken(Context context, String token) {
        ABLocalConfig.saveConfig(context, USER_FILE_NAME,
                SESSION_KEY + "_currentUserToken", token, ABLocalConfig.STRING_TYPE, true);
    }

    public static String getUserToken(Context context){
        return (String) ABLocalConfig.readConfig(context, USER_FILE_NAME,
                SESSION_KEY + "_currentUserToken", "", ABLocalConfig.STRING_TYPE);
    }

    public static String getCurrentUsername(Context context) {
        return (String) ABLocalConfig.readConfig(context, USER_FILE_NAME,
                SESSION_KEY + "_currentUser", "", ABLocalConfig.STRING_TYPE);
    }

    public static void setCurrentUserId(Context context, String id) {
        ABLocalConfig.saveConfig(context, USER_FILE_NAME,
                SESSION_KEY + "_currentUserId", id, ABLocalConfig.STRING_TYPE, true);
    }

    public static String getCurrentUserId(Context context) {
        return (String) ABLocalConfig.readConfig(context, USER_FILE_NAME,
                SESSION_KEY + "_currentUserId", "", ABLocalConfig.STRING_TYPE);
    }

    public static void setCurrentToken(Context context, String token) {
        ABLocalConfig.saveConfig(context, USER_FILE_NAME,
                SESSION_KEY + "_currentToken", token, ABLocalConfig.STRING_TYPE, true);
    }

    public static String getCurrentToken(Context context) {
        return (String) ABLocalConfig.readConfig(context, USER_FILE_NAME,
                SESSION_KEY + "_currentToken", "", ABLocalConfig.STRING_TYPE);
    }

    public static void setCurrentUserType(Context context, String type) {
        ABLocalConfig.saveConfig(context, USER_FILE_NAME,
                SESSION_KEY + "_currentUserType", type, ABLocalConfig.STRING_TYPE, true);
    }

    public static String getCurrentUserType(Context context) {
        return (String) ABLocalConfig.readConfig(context, USER_FILE_NAME,
                SESSION_KEY + "_currentUserType", "", ABLocalConfig.STRING_TYPE);
    }

    public static void setCurrentLoginType(Context context, String type) {
        ABLocalConfig.saveConfig(context, USER_FILE_NAME,
                SESSION_KEY + "_currentLoginType", type, ABLocalConfig.STRING_TYPE, true);
    }

    /**
     * Defaults to "0", not "", when nothing has been stored.
     */
    public static String getCurrentLoginType(Context context) {
        return (String) ABLocalConfig.readConfig(context, USER_FILE_NAME,
                SESSION_KEY + "_currentLoginType", "0", ABLocalConfig.STRING_TYPE);
    }

    public static boolean isLogin(Context context) {
        return (boolean) ABLocalConfig.readConfig(context, USER_FILE_NAME, SESSION_KEY + "_isLogin", false, ABLocalConfig.BOOLEAN_TYPE);
    }
    /**
     * Writes the username before the flag, so a logged-in flag is always preceded by a username
     * write in this method.
     */
    public static void setIsLogin(Context context, String username, boolean isLogin) {
        setCurrentUsername(context, username);
        ABLocalConfig.saveConfig(context, USER_FILE_NAME, SESSION_KEY + "_isLogin", isLogin, ABLocalConfig.BOOLEAN_TYPE, true);
    }
    /**
     * Clears the login flag, user id, both token keys, username, cookie and the remembered
     * password and its flag. User type, login type and the remembered username are left as they
     * were.
     */
    public static void logout(Context context) {
        ABLocalConfig.saveConfig(context, USER_FILE_NAME, SESSION_KEY + "_isLogin", false, ABLocalConfig.BOOLEAN_TYPE, true);
        ABLocalConfig.saveConfig(context, USER_FILE_NAME, SESSION_KEY + "_currentUserId", "", ABLocalConfig.STRING_TYPE, true);
        ABLocalConfig.saveConfig(context, USER_FILE_NAME, SESSION_KEY + "_currentToken", "", ABLocalConfig.STRING_TYPE, true);
        setCurrentUserId(context, "");
        setCurrentUsername(context, "");
        setUserToken(context, "");
        setCookie(context, "");
        // Passing false turns off the remember flag, so getRememberPassword returns null
        // afterwards even before the empty password is read.
        setRememberPassword(context, "", false);
    }

    public static boolean isRememberPassword(Context context) {
        return (boolean) ABLocalConfig.readConfig(context, USER_FILE_NAME, SESSION_KEY + "_RememberPasswordFlag", false, ABLocalConfig.BOOLEAN_TYPE);
    }
    public static void setRememberUsername(Context context, String username) {
        ABLocalConfig.saveConfig(context, USER_FILE_NAME,
                SESSION_KEY + "_RememberUsername", username, ABLocalConfig.STRING_TYPE, true);
    }
    /**
     * Unlike the other string getters, this returns null when nothing has been stored.
     */
    public static String getRememberUsername(Context context) {
        return (String) ABLocalConfig.readConfig(context, USER_FILE_NAME,
                SESSION_KEY + "_RememberUsername", null, ABLocalConfig.STRING_TYPE);
    }
    /**
     * Writes the flag and the password together, so storing a password with isRemember false
     * leaves it saved but unreadable through getRememberPassword.
     */
    public static void setRememberPassword(Context context, String password, boolean isRemember) {
        ABLocalConfig.saveConfig(context, USER_FILE_NAME,
                SESSION_KEY + "_RememberPasswordFlag", isRemember, ABLocalConfig.BOOLEAN_TYPE, true);
        ABLocalConfig.saveConfig(context, USER_FILE_NAME,
                SESSION_KEY + "_RememberPassword", password, ABLocalConfig.STRING_TYPE, true);
    }
    public static String getRememberPassword(Context context) {
        // The flag gates the read: with the flag false this returns null whatever password is
        // stored.
        return isRememberPassword(context) ?
                (String) ABLocalConfig.readConfig(context, USER_FILE_NAME,
                        SESSION_KEY + "_RememberPassword", null, ABLocalConfig.STRING_TYPE) : null;
    }

    public static boolean isFirstInstalled(Context context) {
        // Uses the readConfig and saveConfig forms without USER_FILE_NAME, and the key has no
        // SESSION_KEY prefix.
        boolean isFirstInstalledUser = (boolean) ABLocalConfig.readConfig(context, "isFirstInstalledUser",true, ABLocalConfig.BOOLEAN_TYPE);
        // Read-and-clear: the first call returns true and stores false, and every later call
        // returns false. Only one caller can observe the true result.
        if(isFirstInstalledUser) {
            ABLocalConfig.saveConfig(context, "isFirstInstalledUser", false, ABLocalConfig.BOOLEAN_TYPE);
            return true;
        }
        return false;
    }
}
