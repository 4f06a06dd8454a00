/*
 * Holds web addresses for the privacy pages, the school site and the exam sites, pairing an
 * address string with a port string where one is given; every field except the custom port is
 * mutable.
 */
package com.beldevio.esa.mark.constants;

/**
 * 各种地址常量
 */

public class MAUrlConstants {

    public static String WEB_URL_PRIVACY = "https://portal.example/privacy.html";//隐私协议页面
    public static String WEB_URL_PRIVACY_EN = "https://portal.example/privacyEn.html";//隐私协议国际版

    public static String WEB_URL_SCHOOL_IP = "https://school.example";      //校内地址ip
    public static String WEB_URL_SCHOOL_PORT = "443";

    public static String WEB_URL_SCHOOL_IP_EN = "https://school.example";//校内地址国际版

    /*移动端*/
    public static String WEB_URL_EXAM_IP = "https://exam.example";//老版本的地址ip
    public static String WEB_URL_EXAM_PORT = "443";
    public static String WEB_URL_EXAM30_IP = "https://exam-v3.example";//3.0的地址
    public static String WEB_URL_EXAM30_PORT = "443";


    public static final String WEB_URL_DEFINE_PORT = ""; // 自定义端口号

}
