/*
 * Exposes native actions to the page in a web view as methods JavaScript can call: opening the
 * marking screen, turning the page URL's query into JSON, moving through history, closing or
 * rotating the activity, and syncing login data. Bridge calls arrive on a background thread, so
 * history moves are posted to the web view, and exit, login and stored-data requests go as coded
 * messages to a handler bound to the thread that built this object. Several methods cast the
 * context to Activity, so it must be one, and getParams reads the url given to setUrl.
 */
package com.beldevio.esa.mark.js;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.NormalDialog;
import com.beldevio.androidbase.managers.broadcast.ABBroadCastManager;
import com.beldevio.androidbase.utilities.ABClickMonitor;
import com.beldevio.androidbase.utilities.ABCommonUtility;
import com.beldevio.androidbase.utilities.ABLocalConfig;
import com.beldevio.androidbase.utilities.ABToastTool;
import com.beldevio.androidbase.utilities.log.ABLog;
import com.beldevio.esa.mark.MAApplication;
import com.beldevio.esa.mark.R;
import com.beldevio.esa.mark.activities.marking.MAMarkingActivity;
import com.beldevio.esa.mark.common.MASessionManager;
import com.beldevio.esa.mark.constants.MAGlobalConstants;
import com.beldevio.esa.mark.constants.MANotificationConstants;
import com.beldevio.esa.mark.util.LanguageUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * js调用java
 */

public class MAJSInterface {
    private String TAG = MAJSInterface.class.getSimpleName();
    /**
     * The hosting Activity; the finish, orientation and dialog code all cast or use it as one.
     */
    Context context;
    /**
     * Page URL whose query getParams converts; it is set only through setUrl, not the constructor.
     */
    String url;
    /**
     * Web view whose history and scripts these methods drive; it is null-checked before each use.
     */
    WebView contentWebView;

    /**
     * js与java交互注入
     * context 所在的activity
     * webView webview载体
     */
    public MAJSInterface(Context context, WebView webView) {
        super();
        this.context = context;
        this.contentWebView = webView;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Opens the marking screen with the URL under the marking_url extra; with no network it shows
     * a toast and returns without starting anything. NEW_TASK lets the start go through a context
     * that is not an Activity.
     */
    @JavascriptInterface
    public void gotoMarkPage(String url) {
        ABLog.e(TAG, "gotoMarkPage：" + url);
        if (!ABCommonUtility.isNetworkConnected(context)) {
            ABToastTool.showToast(context.getResources().getString(R.string.str_check_network), ABToastTool.Error);
            return;
        }
        Intent intent = new Intent(context, MAMarkingActivity.class);
        intent.putExtra("marking_url", url);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Same as the one-argument form, except the JSON object in param is first appended to url as
     * query pairs.
     */
    @JavascriptInterface
    public void gotoMarkPage(String url, String param) {
        ABLog.e(TAG, "gotoUrl：" + url);
        if (!ABCommonUtility.isNetworkConnected(context)) {
            ABToastTool.showToast(context.getResources().getString(R.string.str_check_network), ABToastTool.Error);
            return;
        }
        // Stays empty when param is empty or fails to parse as JSON, and url is then used
        // unchanged.
        String suffix = "";
        //遍历json，拼接为查询参数
        if (!ABCommonUtility.stringIsEmpty(param)) {
            try {
                JSONObject object = new JSONObject(param);
                Iterator iterator = object.keys();
                while (iterator.hasNext()) {
                    String key = (String) iterator.next();  //键
                    // getString yields the text form of any value type, so a number 3 is appended
                    // as 3.
                    String value = object.getString(key);
                    if (ABCommonUtility.stringIsEmpty(suffix)) {
                        suffix = key + "=" + value;
                    } else {
                        suffix = suffix + "&" + key + "=" + value;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Joins with & when url already has a query, else with ?: page.html?a=1 with param
        // {"b":"2"} gives page.html?a=1&b=2, while page.html gives page.html?b=2.
        url += ABCommonUtility.stringIsEmpty(suffix) ? "" : (url.contains("?") ? "&" : "?") + suffix;
        Intent intent = new Intent(context, MAMarkingActivity.class);
        intent.putExtra("marking_url", url);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Returns the stored url's query as a JSON object string. Only pairs that split into exactly
     * two parts on = are kept, values are not decoded, and a repeated key keeps its last value:
     * a?x=1&y=&z=3 gives {"x":"1","z":"3"}.
     */
    @JavascriptInterface
    public String getParams() {
        String resString = "";
        if (contentWebView != null) {
            // Limit 2 splits only at the first ?, so any later ? stays inside the query.
            String[] arrUrlParams = url.split("\\?", 2);
            String params = "";
            if (arrUrlParams != null && arrUrlParams.length == 2) {
                params = arrUrlParams[1];
            }
            if (!ABCommonUtility.stringIsEmpty(params)) {
                JSONObject jsonObject = new JSONObject();
                String[] arrParam = params.split("\\&");
                String key, value;
                for (String pair : arrParam
                        ) {
                    String[] keyValue = pair.split("=");
                    if (keyValue != null && keyValue.length == 2) {
                        try {
                            key = keyValue[0];
                            value = keyValue[1];
                            jsonObject.put(key, value);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                resString = jsonObject.toString();
            }
        }
        ABLog.e("==getParams==", resString + " |");
        // resString is empty only when there is no web view or no query; both cases return {}, and
        // a query with no kept pairs already gave {} above.
        resString = ABCommonUtility.stringIsEmpty(resString) ? "{}" : resString;
        return resString;
    }


    /**
     * Closes the hosting activity, exactly as finish below does.
     */
    @JavascriptInterface
    public void gotoHomePage() {
        ABLog.e(TAG, "gotoHomePage");
        ((Activity) context).finish();
    }

    @JavascriptInterface
    public void finish() {
        ABLog.e(TAG, "finish");
        ((Activity) context).finish();
    }

    @JavascriptInterface
    public void gotoPreviousPage() {
        ABLog.e(TAG, "gotoPreviousPage");
        //返回上一页，在界面线程上执行
        if (contentWebView != null) {
            // JavaScript interface methods run on a background thread while web view methods must
            // run on the view's own thread, so goBack is posted instead of called here.
            contentWebView.post(new Runnable() {
                @Override
                public void run() {
                    contentWebView.goBack();
                }
            });
        }
    }

    @JavascriptInterface
    public void gotoNextPage() {
        ABLog.e(TAG, "gotoNextPage");
        //下一页，在界面线程上执行
        if (contentWebView != null) {
            // Posted for the same thread reason as goBack above.
            contentWebView.post(new Runnable() {
                @Override
                public void run() {
                    contentWebView.goForward();
                }
            });
        }
    }

    @JavascriptInterface
    public void exitApp() {
        ABLog.e(TAG, "exitApp");
        //使用弹框退出app
        Message message = new Message();
        // Code 111 makes the handler show a cancel/confirm dialog; confirm detaches the web view
        // clients and finishes the activity.
        message.what = 111;
        handler.sendMessage(message);
    }

    @JavascriptInterface
    public void willExitApp() {
        ABLog.e(TAG, "willExitApp");
        //双击退出
        Message message = new Message();
        // Code 222 finishes the activity only when the click monitor returns true for id 222,
        // which is passed the swipe-again tip text.
        message.what = 222;
        handler.sendMessage(message);
    }

    /**
     * Only the PORTRAIT code 1 gives portrait; every other int, including LANDSCAPE 0, requests
     * landscape.
     */
    @JavascriptInterface
    public void changeOrientation(int orientation) {
        ABLog.e(TAG, "changeOrientation " + orientation);
        //切换屏幕方向
        if (orientation == MAGlobalConstants.Orientation.PORTRAIT) {
            ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    @JavascriptInterface
    public void callGc() {
        ABLog.e(TAG, "callGc");
        //手动触发gc
        ABCommonUtility.callGc();
    }

    @JavascriptInterface
    public void reLogin() {
        ABLog.e(TAG, "reLogin");
        // The relogin signal is broadcast before the application is asked to start the marking
        // activity.
        ABBroadCastManager.getInstance(context).sendBroadcast(MANotificationConstants.NOTIFICATION_APP_SHOULD_RELOGIN);
        MAApplication.getApplication().startMarkingActivity();
    }


    /**
     * Queues the four values as code 444 so the handler saves them through the session manager on
     * its own thread, then broadcasts login success. The map renames sessionKey to token and
     * userName to account, and case 444 reads those exact keys.
     */
    @JavascriptInterface
    public void loginSuccess(String userId, String sessionKey, String userName, String password) {
        ABLog.e(TAG, "loginSuccess");
        // {sessionKey-当前用户的登录token信息},{userId-当前登录用户ID},{userName-当前登录用户名称},{password-当前登录用户密码}
        Map<String, String> jsonMap = new HashMap<>();
        jsonMap.put("userId", userId);
        jsonMap.put("token", sessionKey);
        jsonMap.put("account", userName);
        jsonMap.put("password", password);
        Message message = new Message();
        message.what = 444;
        message.obj = jsonMap;
        handler.sendMessage(message);
        ABBroadCastManager.getInstance(context).sendBroadcast(MANotificationConstants.NOTIFICATION_APP_LOGIN_SUCCESS);
    }

    /**
     * Returns nothing to the caller; code 333 makes the handler call the page's didGetLocalStorage
     * function with stored user and device data.
     */
    @JavascriptInterface
    public void getLocalStorage() {
        ABLog.e(TAG, "getLocalStorage");
        Message message = new Message();
        message.what = 333;
        handler.sendMessage(message);
    }

    @JavascriptInterface
    public void logoutSuccess() {
        ABLog.e(TAG, "logoutSuccess");
        // After the logout broadcast, the stored session key is loaded into the session manager
        // before logout, the same step the handler takes before its session reads and writes.
        ABBroadCastManager.getInstance(context).sendBroadcast(MANotificationConstants.NOTIFICATION_APP_LOGOUT_SUCCESS);
        MASessionManager.SESSION_KEY = (String) ABLocalConfig.readConfig(context, MAGlobalConstants.ESA_KEY, "", ABLocalConfig.STRING_TYPE);
        MASessionManager.logout(context);

    }

    /**
     * The no-argument constructor binds this handler to the looper of the thread that creates this
     * object, and messages run there by code: 111 exit dialog, 222 double-trigger exit, 333 send
     * stored data to the page, 444 store login data.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 111) {
                /*创建提示弹出框*/
                final NormalDialog dialog = new NormalDialog(context);
                // Touching outside does not close the dialog, so the user must pick a button.
                dialog.setCanceledOnTouchOutside(false);
                // The first button is cancel and the second confirm, matching the order of the two
                // listeners set next.
                dialog.content(context.getResources().getString(R.string.str_confirm_exit)).btnNum(2).btnText(context.getResources().getString(R.string.str_cancel), context.getResources().getString(R.string.str_confirm)).show();
                dialog.setOnBtnClickL(new OnBtnClickL() {
                            @Override
                            public void onBtnClick() {
                                dialog.dismiss();
                            }
                        }, new OnBtnClickL() {
                            @Override
                            public void onBtnClick() {
                                dialog.dismiss();
                                if (contentWebView != null) {
                                    // Detaching both clients before finishing means later page
                                    // events no longer reach the app's clients.
                                    contentWebView.setWebChromeClient(null);
                                    contentWebView.setWebViewClient(null);
                                }
                                ((Activity) context).finish();
                            }
                        }
                );
            } else if (msg.what == 222) {
                /*判断是否连续两次触发*/
                if (ABClickMonitor.getInstance().monitorDoubleClick(context, 222, context.getResources().getString(R.string.str_swipe_again_tip))) {
                    // Reached only when the monitor reports the second trigger; the exit then
                    // matches the confirm branch of code 111.
                    if (contentWebView != null) {
                        contentWebView.setWebChromeClient(null);
                        contentWebView.setWebViewClient(null);
                    }
                    ((Activity) context).finish();
                }
            } else if (msg.what == 333) {
                // 将本地保存的用户信息和设备信息回传给js
                MASessionManager.SESSION_KEY = (String) ABLocalConfig.readConfig(context, MAGlobalConstants.ESA_KEY, "", ABLocalConfig.STRING_TYPE);
                // The session key is reloaded just above so that these reads use the currently
                // stored key.
                String userId = MASessionManager.getCurrentUserId(context);
                String password = MASessionManager.getRememberPassword(context);
                String userName = MASessionManager.getRememberUsername(context);
                String sessionKey = MASessionManager.getCurrentToken(context);
                JSONObject localStorage = new JSONObject();
                try {
                    localStorage.put("userId", userId);
                    localStorage.put("password", password);
                    localStorage.put("account", userName);
                    localStorage.put("token", sessionKey);
                    localStorage.put("appKey", MAGlobalConstants.App.APP_KEY);                    // 暂时为常量
                    localStorage.put("platform", MAGlobalConstants.App.APP_PLATFORM);                      // 暂时为常量
                    localStorage.put("sdk", Build.VERSION.SDK);
                    localStorage.put("model", Build.MODEL);
                    localStorage.put("brand", Build.BRAND);
                    localStorage.put("version", ABCommonUtility.getVersionCode(context) + "");
                    localStorage.put("versionName", ABCommonUtility.getVersionName(context));
                    localStorage.put("from", "app");
                    // Only the language part of the locale is sent, for example en rather than
                    // en_US.
                    localStorage.put("locale", LanguageUtil.getCurrentLocale(context).getLanguage());
                    // The data goes to the page through a javascript: URL; quoting turns {"a":"b"}
                    // into the literal "{\"a\":\"b\"}", so the page receives a string it must
                    // parse, not an object.
                    if (contentWebView != null) {
                        // 作为转义后的字符串字面量传入，避免引号破坏脚本
                        contentWebView.loadUrl("javascript:didGetLocalStorage(" + JSONObject.quote(localStorage.toString()) + ")");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (msg.what == 444) {
                // The only sender of code 444 is loginSuccess, which always puts a String map with
                // these four keys.
                Map<String, String> jsonMap = (Map<String, String>) msg.obj;
                String usrId = jsonMap.get("userId");
                String username = jsonMap.get("account");
                String token = jsonMap.get("token");
                String password = jsonMap.get("password");
                // Reloaded before the writes below, as in case 333 and logoutSuccess.
                MASessionManager.SESSION_KEY = (String) ABLocalConfig.readConfig(context, MAGlobalConstants.ESA_KEY, "", ABLocalConfig.STRING_TYPE);
                MASessionManager.setCurrentUserId(context, usrId);
                MASessionManager.setCurrentToken(context, token);
                MASessionManager.setCurrentUsername(context, username);
                // The remembered username and password saved here are what case 333 later reads
                // back and sends to the page as account and password.
                MASessionManager.setRememberUsername(context, username);
                MASessionManager.setRememberPassword(context, password, true);
                MASessionManager.setIsLogin(context, username, true);
            }
        }
    };
}
