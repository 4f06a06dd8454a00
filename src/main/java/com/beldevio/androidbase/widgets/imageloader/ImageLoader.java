package com.beldevio.androidbase.widgets.imageloader;

import android.widget.ImageView;

import com.beldevio.androidbase.widgets.imageloader.config.ImageInterceptor;
import com.beldevio.androidbase.widgets.imageloader.config.ImageLoaderClient;

/**
 * Static entry for image loading. Every URL passes the interceptor before the client loads it.
 */
public class ImageLoader {

    private static ImageLoaderClient client;

    private static ImageInterceptor interceptor;

    /**
     * Must run before any load; ABApplicationConfig.initConfig calls it.
     */
    public static void init(ImageLoaderClient client, ImageInterceptor interceptor) {
        ImageLoader.client = client;
        ImageLoader.interceptor = interceptor;
    }

    /**
     * Loads url into view with no default image, showing errorResId when the load fails.
     */
    public static void loadWithErr(String url, ImageView view, int errorResId) {
        client.loadImage(view, interceptor.InterceptorUrl(url), 0, errorResId);
    }
}
