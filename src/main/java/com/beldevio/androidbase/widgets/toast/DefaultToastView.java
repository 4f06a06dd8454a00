package com.beldevio.androidbase.widgets.toast;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Icon of the default toast: a filled grey circle as large as the view allows.
 */
public class DefaultToastView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public DefaultToastView(Context context) {
        super(context);
        init();
    }

    public DefaultToastView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DefaultToastView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.parseColor("#616161"));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, paint);
    }

    /**
     * Fades the view in over 300 ms.
     */
    public void startAnim() {
        setAlpha(0f);
        animate().alpha(1f).setDuration(300).start();
    }
}
