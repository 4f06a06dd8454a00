// Stand-in for QMUI 1.x's QMUIPullRefreshLayout: a FrameLayout around one scrolling child (a
// ListView). Pulling down while the child is at its top moves the child down; releasing past the
// refresh distance shows a spinner and calls OnPullListener.onRefresh() until finishRefresh().
package com.qmuiteam.qmui.widget.pullRefreshLayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

public class QMUIPullRefreshLayout extends FrameLayout {

    public interface OnPullListener {
        /** The child moved; offset is its distance from the top in pixels. */
        void onMoveTarget(int offset);

        /** The refresh spinner moved; offset is its distance from the top in pixels. */
        void onMoveRefreshView(int offset);

        void onRefresh();
    }

    private static final float DRAG_RATE = 0.5f;

    private final ProgressBar mRefreshView;
    private final int mTouchSlop;
    private final int mRefreshOffset;
    private final int mMaxOffset;

    private OnPullListener mListener;
    private boolean mRefreshing;
    private boolean mDragging;
    private float mDownY;
    private int mOffset;

    public QMUIPullRefreshLayout(Context context) {
        this(context, null);
    }

    public QMUIPullRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QMUIPullRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mRefreshOffset = (int) (60 * density + 0.5f);
        mMaxOffset = (int) (120 * density + 0.5f);

        mRefreshView = new ProgressBar(context);
        mRefreshView.setIndeterminate(true);
        mRefreshView.setVisibility(View.GONE);
        int size = (int) (36 * density + 0.5f);
        LayoutParams lp = new LayoutParams(size, size, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        lp.topMargin = (mRefreshOffset - size) / 2;
        addView(mRefreshView, lp);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mRefreshView.bringToFront();
    }

    public void setOnPullListener(OnPullListener listener) {
        mListener = listener;
    }

    /** Ends the refresh: hides the spinner and moves the child back to the top. */
    public void finishRefresh() {
        mRefreshing = false;
        mDragging = false;
        mRefreshView.setVisibility(View.GONE);
        moveTo(0);
    }

    private View getTarget() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != mRefreshView) {
                return child;
            }
        }
        return null;
    }

    private boolean targetAtTop() {
        View target = getTarget();
        return target == null || !target.canScrollVertically(-1);
    }

    private void moveTo(int offset) {
        if (offset == mOffset) {
            return;
        }
        mOffset = offset;
        View target = getTarget();
        if (target != null) {
            target.setTranslationY(offset);
        }
        if (mListener != null) {
            mListener.onMoveTarget(offset);
            // Both callbacks get the child's offset here, while QMUI moves its refresh view over
            // its own offset range and reports that offset to onMoveRefreshView.
            mListener.onMoveRefreshView(offset);
        }
    }

    /** Starts a drag when the finger has moved down past the touch slop with the child at its top. */
    private void checkStartDrag(float y) {
        if (!mDragging && !mRefreshing && isEnabled() && y - mDownY > mTouchSlop && targetAtTop()) {
            mDragging = true;
            mDownY += mTouchSlop;
        }
    }

    private void dragTo(float y) {
        int offset = (int) ((y - mDownY) * DRAG_RATE);
        moveTo(Math.max(0, Math.min(mMaxOffset, offset)));
    }

    private void release() {
        mDragging = false;
        if (mOffset >= mRefreshOffset) {
            mRefreshing = true;
            // The spinner stays hidden during the pull and appears only on release past the
            // refresh distance, whereas QMUI's refresh view slides into sight and shows the pull's
            // progress while dragging.
            mRefreshView.setVisibility(View.VISIBLE);
            moveTo(mRefreshOffset);
            if (mListener != null) {
                mListener.onRefresh();
            }
        } else {
            moveTo(0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                checkStartDrag(ev.getY());
                if (mDragging) {
                    dragTo(ev.getY());
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                break;
            default:
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mDragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                checkStartDrag(ev.getY());
                if (mDragging) {
                    dragTo(ev.getY());
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (mDragging) {
                    dragTo(ev.getY());
                    release();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    release();
                }
                return true;
            default:
                return true;
        }
    }
}
