package com.beldevio.androidbase.widgets.toast;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Icon of the default toast: a filled grey circle.
 */
public class DefaultToastView extends ToastIconView {

    public DefaultToastView(Context context, AttributeSet attrs) {
        super(context, attrs, 0xFF616161);
    }

    public void startAnim() {
        scaleIn();
    }
}
