/*
 * Names the broadcast signals passed between components; each value equals its constant name, and
 * the web bridge sends the login, logout and relogin ones.
 */
package com.beldevio.esa.mark.constants;

/**
 * Notification name，每一个notification代表一种需要传递的信号
 */

public class MANotificationConstants {
    public static final String NOTIFICATION_APP_LOGIN_SUCCESS = "NOTIFICATION_APP_LOGIN_SUCCESS";//登录成功时的广播
    public static final String NOTIFICATION_APP_LOGOUT_SUCCESS = "NOTIFICATION_APP_LOGOUT_SUCCESS";//退出时的广播
    public static final String NOTIFICATION_APP_SHOULD_RELOGIN = "NOTIFICATION_APP_SHOULD_RELOGIN";//是否应该重新登陆
    public static final String NOTIFICATION_SCAN_QRCODE_SUCCESS = "NOTIFICATION_SCAN_QRCODE_SUCCESS";//扫描二维码成功
    public static final String NOTIFICATION_CONFIRM_MARKING_SUCCESS = "NOTIFICATION_CONFIRM_MARKING_SUCCESS";//确认阅卷成功
}
