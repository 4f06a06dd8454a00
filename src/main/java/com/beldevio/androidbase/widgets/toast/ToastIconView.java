package com.beldevio.androidbase.widgets.toast;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Icon of a toast type: a filled circle in the type's colour, as large as the view allows.
 */
abstract class ToastIconView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    ToastIconView(Context context, AttributeSet attrs, int color) {
        super(context, attrs);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, paint);
    }

    /**
     * Grows the view from nothing to full size in 300 ms.
     */
    protected void scaleIn() {
        setScaleX(0f);
        setScaleY(0f);
        animate().scaleX(1f).scaleY(1f).setDuration(300).start();
    }
}
