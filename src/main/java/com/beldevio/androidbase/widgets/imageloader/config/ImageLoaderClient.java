package com.beldevio.androidbase.widgets.imageloader.config;

import android.widget.ImageView;

/**
 * @description: 根据选用的图片加载框架接口实现图片加载
 */
public interface ImageLoaderClient {

    //加载图片加url处理，无将url原样返回
    void loadImage(ImageView view, String url, int defaultResId, int errorResId);

    //加载图片加圆角设置及url处理，无将url原样返回
    void loadImage(ImageView view, String url, int defaultResId, int errorResId, float radius);

}
