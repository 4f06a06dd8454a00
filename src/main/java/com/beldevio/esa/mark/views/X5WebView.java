package com.beldevio.esa.mark.views;

import android.content.Context;

import com.tencent.smtt.sdk.WebView;

/**
 * The X5 marking page's view, created in code with the application context.
 */
public class X5WebView extends WebView {

    public X5WebView(Context context) {
        super(context);
    }
}
