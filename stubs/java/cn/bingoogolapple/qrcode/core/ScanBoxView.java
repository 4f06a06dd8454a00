// Stand-in for BGAQRCode's ScanBoxView: a view over the camera preview that dims the outside of a
// centred square scan box, draws its corners and shows a tip text under it.
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;
import android.view.View;

public class ScanBoxView extends View {

    private final Paint mMaskPaint = new Paint();
    private final Paint mCornerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint mTipPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mBox = new RectF();
    private final float mDensity;
    private String mTipText = "Place the QR code inside the box to scan it";

    public ScanBoxView(Context context) {
        super(context);
        mDensity = context.getResources().getDisplayMetrics().density;
        mMaskPaint.setColor(0x66000000);
        mCornerPaint.setColor(Color.WHITE);
        mCornerPaint.setStyle(Paint.Style.STROKE);
        mCornerPaint.setStrokeWidth(3 * mDensity);
        mTipPaint.setColor(Color.WHITE);
        mTipPaint.setTextSize(14 * mDensity);
        mTipPaint.setTextAlign(Paint.Align.CENTER);
    }

    public String getTipText() {
        return mTipText;
    }

    public void setTipText(String tipText) {
        mTipText = tipText == null ? "" : tipText;
        invalidate();
    }

    /** The scan box in this view's coordinates. */
    private RectF getFramingRect() {
        float side = Math.min(getWidth(), getHeight()) * 0.65f;
        float left = (getWidth() - side) / 2f;
        float top = (getHeight() - side) / 2f;
        mBox.set(left, top, left + side, top + side);
        return mBox;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (getWidth() == 0 || getHeight() == 0) {
            return;
        }
        RectF box = getFramingRect();
        int w = getWidth();
        int h = getHeight();
        canvas.drawRect(0, 0, w, box.top, mMaskPaint);
        canvas.drawRect(0, box.top, box.left, box.bottom, mMaskPaint);
        canvas.drawRect(box.right, box.top, w, box.bottom, mMaskPaint);
        canvas.drawRect(0, box.bottom, w, h, mMaskPaint);

        float c = 20 * mDensity;
        canvas.drawLine(box.left, box.top, box.left + c, box.top, mCornerPaint);
        canvas.drawLine(box.left, box.top, box.left, box.top + c, mCornerPaint);
        canvas.drawLine(box.right, box.top, box.right - c, box.top, mCornerPaint);
        canvas.drawLine(box.right, box.top, box.right, box.top + c, mCornerPaint);
        canvas.drawLine(box.left, box.bottom, box.left + c, box.bottom, mCornerPaint);
        canvas.drawLine(box.left, box.bottom, box.left, box.bottom - c, mCornerPaint);
        canvas.drawLine(box.right, box.bottom, box.right - c, box.bottom, mCornerPaint);
        canvas.drawLine(box.right, box.bottom, box.right, box.bottom - c, mCornerPaint);

        // One centred line per line of the tip text, under the box.
        float lineHeight = mTipPaint.getFontSpacing();
        float y = box.bottom + 16 * mDensity - mTipPaint.ascent();
        for (String line : mTipText.split("\n")) {
            canvas.drawText(line, w / 2f, y, mTipPaint);
            y += lineHeight;
        }
    }
}
