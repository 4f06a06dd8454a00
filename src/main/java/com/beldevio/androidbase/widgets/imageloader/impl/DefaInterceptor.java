/*
 * Pass-through interceptor: returns each URL unchanged, including null, for when no rewriting is
 * configured.
 */
package com.beldevio.androidbase.widgets.imageloader.impl;

import com.beldevio.androidbase.widgets.imageloader.config.ImageInterceptor;

/**
 * @description:url未处理使用默认处理方式，不做处理
 */
public class DefaInterceptor implements ImageInterceptor {
    @Override
    public String InterceptorUrl(String url) {
        return url;
    }
}
