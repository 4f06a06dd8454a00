package com.beldevio.androidbase.widgets.toast;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Icon of the warning toast: a filled orange circle. TastyToast scales it with a spring, so it
 * has no animation of its own.
 */
public class WarningToastView extends ToastIconView {

    public WarningToastView(Context context, AttributeSet attrs) {
        super(context, attrs, 0xFFFB8C00);
    }
}
