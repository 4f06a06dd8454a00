package com.beldevio.androidbase.widgets.toast;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Icon of the warning toast: a filled orange circle as large as the view allows.
 * TastyToast scales it with a spring, so it has no animation of its own.
 */
public class WarningToastView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public WarningToastView(Context context) {
        super(context);
        init();
    }

    public WarningToastView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WarningToastView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.parseColor("#FB8C00"));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, paint);
    }
}
