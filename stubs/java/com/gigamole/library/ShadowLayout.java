// Stand-in for the ShadowLayout library's ShadowLayout: a FrameLayout that draws a blurred,
// rounded shadow of the colour given by setShadowColor behind its child, in a padding of its own.
package com.gigamole.library;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ShadowLayout extends FrameLayout {

    private final float mShadowRadius;
    private final float mCornerRadius;
    private final Paint mShadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mBitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private int mShadowColor = 0x40000000;
    private Bitmap mShadowBitmap;
    private boolean mShadowDirty = true;

    public ShadowLayout(Context context) {
        this(context, null);
    }

    public ShadowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShadowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        // Shadow and corner radius are fixed at 6 dp, the shadow is never offset, and attrs only
        // reaches FrameLayout, unlike the library, which reads its shadow radius, distance, angle
        // and colour from its sl_ attributes and shifts the shadow by that distance along that
        // angle.
        mShadowRadius = 6 * density;
        mCornerRadius = 6 * density;
        int inset = (int) Math.ceil(mShadowRadius);
        // The shadow is drawn in this padding, around the child.
        setPadding(getPaddingLeft() + inset, getPaddingTop() + inset,
                getPaddingRight() + inset, getPaddingBottom() + inset);
        setWillNotDraw(false);
    }

    public void setShadowColor(int shadowColor) {
        if (shadowColor != mShadowColor) {
            mShadowColor = shadowColor;
            mShadowDirty = true;
            invalidate();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mShadowDirty = true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (Color.alpha(mShadowColor) == 0 || getWidth() <= 0 || getHeight() <= 0) {
            return;
        }
        if (mShadowDirty || mShadowBitmap == null) {
            buildShadow(getWidth(), getHeight());
        }
        if (mShadowBitmap != null) {
            canvas.drawBitmap(mShadowBitmap, 0, 0, mBitmapPaint);
        }
    }

    /** Draws the shadow once into a bitmap: blur filters are not available on every canvas. */
    private void buildShadow(int width, int height) {
        if (mShadowBitmap == null || mShadowBitmap.getWidth() != width || mShadowBitmap.getHeight() != height) {
            if (mShadowBitmap != null) {
                mShadowBitmap.recycle();
            }
            mShadowBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        } else {
            mShadowBitmap.eraseColor(Color.TRANSPARENT);
        }
        Canvas canvas = new Canvas(mShadowBitmap);
        mShadowPaint.setColor(mShadowColor);
        mShadowPaint.setMaskFilter(new BlurMaskFilter(mShadowRadius, BlurMaskFilter.Blur.NORMAL));
        RectF rect = new RectF(getPaddingLeft(), getPaddingTop(),
                width - getPaddingRight(), height - getPaddingBottom());
        canvas.drawRoundRect(rect, mCornerRadius, mCornerRadius, mShadowPaint);
        mShadowDirty = false;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mShadowBitmap != null) {
            mShadowBitmap.recycle();
            mShadowBitmap = null;
        }
    }
}
