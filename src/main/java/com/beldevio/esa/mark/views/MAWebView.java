package com.beldevio.esa.mark.views;

import android.content.Context;
import android.webkit.WebView;

/**
 * The home screen's embedded page view, created in code with the application context.
 */
public class MAWebView extends WebView {

    public MAWebView(Context context) {
        super(context);
    }
}
