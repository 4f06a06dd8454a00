// Stand-in for QMUI 1.x's QMUITipDialog: a small dark Dialog with the tip word, and a progress
// spinner (loading) or a mark (success, fail) above it.
package com.qmuiteam.qmui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class QMUITipDialog extends Dialog {

    public QMUITipDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    public static class Builder {
        public static final int ICON_TYPE_NOTHING = 0;
        public static final int ICON_TYPE_LOADING = 1;
        public static final int ICON_TYPE_SUCCESS = 2;
        public static final int ICON_TYPE_FAIL = 3;
        public static final int ICON_TYPE_INFO = 4;

        private final Context mContext;
        private int mIconType = ICON_TYPE_NOTHING;
        private CharSequence mTipWord;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setIconType(int iconType) {
            mIconType = iconType;
            return this;
        }

        public Builder setTipWord(CharSequence tipWord) {
            mTipWord = tipWord;
            return this;
        }

        public QMUITipDialog create() {
            QMUITipDialog dialog = new QMUITipDialog(mContext);
            Context context = dialog.getContext();
            int pad = QMUIDialog.dp(context, 16);

            LinearLayout root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            root.setGravity(Gravity.CENTER_HORIZONTAL);
            root.setPadding(pad, pad, pad, pad);
            root.setMinimumWidth(QMUIDialog.dp(context, 100));
            GradientDrawable background = new GradientDrawable();
            background.setColor(0xE6333333);
            background.setCornerRadius(QMUIDialog.dp(context, 12));
            root.setBackground(background);

            LinearLayout.LayoutParams wrap = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // ICON_TYPE_INFO adds no icon here, just as ICON_TYPE_NOTHING does, while QMUI shows
            // an info image for it; success and fail get a text mark in place of QMUI's images.
            if (mIconType == ICON_TYPE_LOADING) {
                ProgressBar progress = new ProgressBar(context);
                progress.setIndeterminate(true);
                root.addView(progress, wrap);
            } else if (mIconType == ICON_TYPE_SUCCESS || mIconType == ICON_TYPE_FAIL) {
                TextView mark = new TextView(context);
                mark.setText(mIconType == ICON_TYPE_SUCCESS ? "\u2713" : "\u2715");
                mark.setTextSize(32);
                mark.setTextColor(Color.WHITE);
                root.addView(mark, wrap);
            }

            if (mTipWord != null && mTipWord.length() > 0) {
                TextView tip = new TextView(context);
                tip.setText(mTipWord);
                tip.setTextSize(14);
                tip.setTextColor(Color.WHITE);
                tip.setGravity(Gravity.CENTER);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                if (root.getChildCount() > 0) {
                    lp.topMargin = QMUIDialog.dp(context, 10);
                }
                root.addView(tip, lp);
            }

            dialog.setContentView(root);
            return dialog;
        }
    }
}
