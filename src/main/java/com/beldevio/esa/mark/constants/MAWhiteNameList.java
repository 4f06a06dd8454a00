package com.beldevio.esa.mark.constants;

/**
 * 定义白名单
 */

public class MAWhiteNameList {
    public static String whiteNameList = ",https://sso.example/sso/login,sso.example/sso/login,";
    public static String[] whiteNameArray = new String[]{"https://sso.example/sso/login", "sso.example/sso/login", "https://sso.example/sso", "sso.example/sso", "https://sso.example", "sso.example"};

    /**
     * 检测url途中是否包含白名单
     *
     * @param url 跳转的url
     * @return 返回是否包含白名单url
     */
    public static boolean containsWhiteName(String url) {
        if (url != null) {
            for (int i = 0; i < whiteNameArray.length; i++) {
                if (url.indexOf(whiteNameArray[i]) != -1) {
                    return true;
                }
            }
        }

        return false;
    }
}
