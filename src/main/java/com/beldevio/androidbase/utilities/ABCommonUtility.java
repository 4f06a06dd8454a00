package com.beldevio.androidbase.utilities;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.IBinder;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.WebView;

/**
 * Common static helpers for strings, numbers, package info, device state and web views.
 */
public class ABCommonUtility {

    /**
     * True for null or "". Blank text such as " " is not empty.
     */
    public static boolean stringIsEmpty(String string) {
        return string == null || string.length() == 0;
    }

    /**
     * Null-safe equals: two nulls are equal, null and a value are not.
     */
    public static boolean isEqual(Object a, Object b) {
        if (a == null) {
            return b == null;
        }
        return a.equals(b);
    }

    /**
     * A Number gives its intValue, anything else is parsed from its trimmed text. null or text
     * that is not an integer, e.g. "abc" or "1.5", gives defaultValue.
     */
    public static Integer objToInt(Object obj, int defaultValue) {
        if (obj == null) {
            return defaultValue;
        }
        if (obj instanceof Number) {
            return ((Number) obj).intValue();
        }
        try {
            return Integer.parseInt(obj.toString().trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * Same as objToInt(obj, 0).
     */
    public static Integer objToInt(Object obj) {
        return objToInt(obj, 0);
    }

    /**
     * versionCode of this package, or 0 when the package info is not found.
     */
    public static int getVersionCode(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * versionName of this package, or "" when the package info is not found.
     */
    public static String getVersionName(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * True when the permission is granted to this app.
     */
    public static boolean hasPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * True when there is an active network and it is connected.
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * A screen size below SCREENLAYOUT_SIZE_LARGE counts as a phone; large and xlarge screens do
     * not.
     */
    public static boolean isPhone(Context context) {
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size < Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * Fits an image of width x height to the screen width and keeps its aspect. Returns
     * {width, height} in pixels, e.g. 320 x 484 on a 1080 px wide screen gives {1080, 1633}.
     */
    public static int[] fitSize(Context context, int width, int height) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int fitWidth = metrics.widthPixels;
        int fitHeight = (int) ((long) fitWidth * height / width);
        return new int[]{fitWidth, fitHeight};
    }

    /**
     * Hides the soft keyboard shown for the window of the given token.
     */
    public static void hideKeyboard(Activity activity, IBinder windowToken) {
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(windowToken, 0);
    }

    public static void callGc() {
        System.gc();
    }

    /**
     * Scheme, host and port of the url, e.g. "http://a.b:8080/x?y" gives "http://a.b:8080". A url
     * without a scheme or host, and null, come back as given.
     */
    public static String getDomain(String url) {
        if (url == null) {
            return null;
        }
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        String host = uri.getHost();
        if (stringIsEmpty(scheme) || stringIsEmpty(host)) {
            return url;
        }
        String domain = scheme + "://" + host;
        if (uri.getPort() != -1) {
            domain += ":" + uri.getPort();
        }
        return domain;
    }

    /**
     * Puts the cookie saved by the web screens ("cookies" in the "cookie" preferences) back into
     * the CookieManager for url, one setCookie per ";"-separated pair, then flushes. Nothing saved
     * means nothing to do.
     */
    public static void synCookie(Context context, String url) {
        String cookies = context.getSharedPreferences("cookie", Context.MODE_PRIVATE).getString("cookies", "");
        if (stringIsEmpty(cookies)) {
            return;
        }
        CookieManager cookieManager = CookieManager.getInstance();
        for (String pair : cookies.split(";")) {
            String cookie = pair.trim();
            if (cookie.length() > 0) {
                cookieManager.setCookie(url, cookie);
            }
        }
        cookieManager.flush();
    }

    /**
     * Removes the web view from its parent and destroys it. null does nothing.
     */
    public static void closeWebView(WebView webView) {
        if (webView == null) {
            return;
        }
        ViewParent parent = webView.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(webView);
        }
        webView.destroy();
    }
}
