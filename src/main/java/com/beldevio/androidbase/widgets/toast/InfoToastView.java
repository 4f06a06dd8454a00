package com.beldevio.androidbase.widgets.toast;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Icon of the info toast: a filled blue circle.
 */
public class InfoToastView extends ToastIconView {

    public InfoToastView(Context context, AttributeSet attrs) {
        super(context, attrs, 0xFF1E88E5);
    }

    public void startAnim() {
        scaleIn();
    }
}
