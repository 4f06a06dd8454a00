/*
 * Decides which URLs a page with native bridging may open in place: one whose host and path start
 * with a listed prefix, or one whose host equals the host of the page that was loaded.
 */
package com.beldevio.esa.mark.constants;

import android.net.Uri;
import android.text.TextUtils;

/**
 * 定义白名单
 */

public class MAWhiteNameList {
    public static String whiteNameList = ",https://sso.example/sso/login,sso.example/sso/login,";
    public static String[] whiteNameArray = new String[]{"https://sso.example/sso/login", "sso.example/sso/login", "https://sso.example/sso", "sso.example/sso", "https://sso.example", "sso.example"};

    /**
     * 检测url的主机和路径是否以白名单开头；路径或参数中出现的白名单文字不算
     *
     * @param url 跳转的url
     * @return 返回是否属于白名单url
     */
    public static boolean containsWhiteName(String url) {
        if (url != null) {
            Uri uri = Uri.parse(url);
            // Ending both sides with a slash makes prefixes match whole path segments: host
            // sso.example with path /sso/login gives sso.example/sso/login/, which starts with
            // sso.example/sso/, while host sso.example.other does not start with sso.example/.
            String hostAndPath = uri.getHost() + uri.getPath() + "/";
            for (int i = 0; i < whiteNameArray.length; i++) {
                // The scheme is stripped from each entry because getHost never includes it.
                if (hostAndPath.startsWith(whiteNameArray[i].replaceFirst("^https?://", "") + "/")) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * 带原生接口的页面只在所加载地址的主机内或白名单内跳转，其他地址交给系统浏览器
     *
     * @param url 跳转的url
     * @param loadedUrl 页面所加载的url
     */
    public static boolean isBridgedNavigation(String url, String loadedUrl) {
        return containsWhiteName(url) || TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(loadedUrl).getHost());
    }
}
