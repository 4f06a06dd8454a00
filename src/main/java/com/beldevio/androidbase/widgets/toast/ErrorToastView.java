package com.beldevio.androidbase.widgets.toast;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Icon of the error toast: a filled red circle as large as the view allows.
 */
public class ErrorToastView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ErrorToastView(Context context) {
        super(context);
        init();
    }

    public ErrorToastView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ErrorToastView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.parseColor("#E53935"));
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
    public void startAnim() {
        setScaleX(0f);
        setScaleY(0f);
        animate().scaleX(1f).scaleY(1f).setDuration(300).start();
    }
}
