/*
 * Contract for rewriting an image URL before it is loaded.
 */
package com.beldevio.androidbase.widgets.imageloader.config;

/**
 * @description:url处理统一处理
 */
public interface ImageInterceptor {
    public String InterceptorUrl(String url);
}
