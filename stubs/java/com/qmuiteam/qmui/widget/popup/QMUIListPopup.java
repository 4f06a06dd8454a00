// Stand-in for QMUI 1.x's QMUIListPopup: a PopupWindow whose content view is a ListView of the
// given adapter, shown above or below an anchor view and centred on it horizontally.
package com.qmuiteam.qmui.widget.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

public class QMUIListPopup extends PopupWindow {

    public static final int DIRECTION_TOP = 0;
    public static final int DIRECTION_BOTTOM = 1;
    public static final int DIRECTION_NONE = 2;

    public static final int ANIM_GROW_FROM_LEFT = 1;
    public static final int ANIM_GROW_FROM_RIGHT = 2;
    public static final int ANIM_GROW_FROM_CENTER = 3;
    public static final int ANIM_AUTO = 4;

    private final Context mContext;
    private final ListAdapter mAdapter;
    private int mDirection;
    private int mLeftRightMinMargin;
    private int mOffsetYWhenBottom;
    private ListView mListView;

    public QMUIListPopup(Context context, int direction, ListAdapter adapter) {
        super(context);
        mContext = context;
        mDirection = direction;
        mAdapter = adapter;
        setFocusable(true);
        setOutsideTouchable(true);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(dp(8));
        background.setStroke(Math.max(1, dp(1) / 2), 0x1F000000);
        setBackgroundDrawable(background);
        if (Build.VERSION.SDK_INT >= 21) {
            setElevation(dp(6));
        }
    }

    private int dp(int dp) {
        return (int) (dp * mContext.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** Builds the list: the popup is width wide and as tall as its rows, at most maxHeight. */
    public void create(int width, int maxHeight, AdapterView.OnItemClickListener onItemClickListener) {
        mListView = new ListView(mContext);
        mListView.setAdapter(mAdapter);
        mListView.setVerticalScrollBarEnabled(false);
        mListView.setOnItemClickListener(onItemClickListener);
        mListView.setPadding(0, dp(4), 0, dp(4));
        mListView.setClipToPadding(false);
        mListView.setLayoutParams(new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));

        int height = mListView.getPaddingTop() + mListView.getPaddingBottom();
        int widthSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        for (int i = 0; i < mAdapter.getCount(); i++) {
            View item = mAdapter.getView(i, null, mListView);
            if (item.getLayoutParams() == null) {
                item.setLayoutParams(new AbsListView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            item.measure(widthSpec, heightSpec);
            height += item.getMeasuredHeight();
            if (i > 0) {
                height += mListView.getDividerHeight();
            }
        }
        if (maxHeight > 0 && height > maxHeight) {
            height = maxHeight;
        }

        setContentView(mListView);
        setWidth(width);
        setHeight(height);
    }

    public void setAnimStyle(int animStyle) {
        // The framework's dialog animation grows from the centre; it stands in for every style.
        setAnimationStyle(android.R.style.Animation_Dialog);
    }

    public void setPreferredDirection(int direction) {
        mDirection = direction;
    }

    public void setPopupLeftRightMinMargin(int margin) {
        mLeftRightMinMargin = margin;
    }

    public void setPositionOffsetYWhenBottom(int offset) {
        mOffsetYWhenBottom = offset;
    }

    /**
     * Shows the popup centred on the anchor: above it when the preferred direction is top and
     * there is room, otherwise below it.
     */
    public void show(View anchor) {
        if (mListView == null) {
            throw new IllegalStateException("create(...) must be called before show(View)");
        }
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        Rect frame = new Rect();
        anchor.getWindowVisibleDisplayFrame(frame);
        DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
        int screenWidth = frame.width() > 0 ? frame.right : metrics.widthPixels;
        int screenTop = frame.height() > 0 ? frame.top : 0;

        int width = getWidth();
        int height = getHeight();

        int x = location[0] + anchor.getWidth() / 2 - width / 2;
        int minX = mLeftRightMinMargin;
        int maxX = screenWidth - mLeftRightMinMargin - width;
        if (x > maxX) {
            x = maxX;
        }
        if (x < minX) {
            x = minX;
        }

        int y;
        int above = location[1] - height;
        if (mDirection == DIRECTION_TOP && above >= screenTop) {
            y = above;
        } else if (mDirection == DIRECTION_NONE) {
            y = location[1] + anchor.getHeight() / 2 - height / 2;
        } else {
            y = location[1] + anchor.getHeight() + mOffsetYWhenBottom;
        }

        // The popup is placed without the arrow that QMUI's popup draws pointing at the anchor.
        showAtLocation(anchor, Gravity.NO_GRAVITY, x, y);
    }
}
