package com.beldevio.androidbase.config;

import android.content.Context;

import com.beldevio.androidbase.widgets.imageloader.ImageLoader;
import com.beldevio.androidbase.widgets.imageloader.impl.DefaInterceptor;
import com.beldevio.androidbase.widgets.imageloader.impl.GlideImageLoaderClient;

/**
 * Library-wide setup, run once from ABBaseApplication.onCreate.
 */
public class ABApplicationConfig {

    private static ABApplicationConfig instance;

    private ABApplicationConfig() {
    }

    /**
     * The context is not kept. Created lazily without locking, from the main thread.
     */
    public static ABApplicationConfig getIntsance(Context context) {
        if (instance == null) {
            instance = new ABApplicationConfig();
        }
        return instance;
    }

    /**
     * Gives ImageLoader the Glide client and the pass-through interceptor, so the app needs no
     * image setup of its own.
     */
    public void initConfig(Context context) {
        ImageLoader.init(new GlideImageLoaderClient(), new DefaInterceptor());
    }
}
