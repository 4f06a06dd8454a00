package com.beldevio.androidbase.widgets.toast;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Icon of the error toast: a filled red circle.
 */
public class ErrorToastView extends ToastIconView {

    public ErrorToastView(Context context, AttributeSet attrs) {
        super(context, attrs, 0xFFE53935);
    }

    public void startAnim() {
        scaleIn();
    }
}
