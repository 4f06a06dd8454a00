package com.beldevio.androidbase.widgets.toast;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Icon of the success toast: a filled green circle.
 */
public class SuccessToastView extends ToastIconView {

    public SuccessToastView(Context context, AttributeSet attrs) {
        super(context, attrs, 0xFF43A047);
    }

    public void startAnim() {
        scaleIn();
    }
}
