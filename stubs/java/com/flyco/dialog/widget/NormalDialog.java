// Stand-in for FlycoDialog's NormalDialog: a plain Dialog with a content TextView and a row of
// Buttons. btnNum/btnText set the buttons; setOnBtnClickL pairs listeners with them in order,
// and may be called before or after show() (a click looks its listener up when it happens).
package com.flyco.dialog.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.dialog.listener.OnBtnClickL;

public class NormalDialog extends Dialog {

    private final TextView mContent;
    private final LinearLayout mButtonRow;
    private int mBtnNum = 2;
    private String[] mBtnTexts = {"Cancel", "OK", "More"};
    private OnBtnClickL[] mListeners = new OnBtnClickL[0];

    public NormalDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Context c = getContext();
        float density = c.getResources().getDisplayMetrics().density;
        int pad = (int) (20 * density + 0.5f);

        LinearLayout root = new LinearLayout(c);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setMinimumWidth((int) (280 * density + 0.5f));
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(8 * density);
        root.setBackground(background);

        mContent = new TextView(c);
        mContent.setTextSize(15);
        mContent.setTextColor(0xFF383838);
        mContent.setGravity(Gravity.CENTER);
        mContent.setPadding(pad, pad, pad, pad);
        root.addView(mContent, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        View divider = new View(c);
        divider.setBackgroundColor(0xFFE0E0E0);
        root.addView(divider, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, Math.max(1, (int) density)));

        mButtonRow = new LinearLayout(c);
        mButtonRow.setOrientation(LinearLayout.HORIZONTAL);
        root.addView(mButtonRow, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        setContentView(root);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        rebuildButtons();
    }

    public NormalDialog content(String content) {
        mContent.setText(content);
        return this;
    }

    /** The number of buttons, 1 to 3. */
    public NormalDialog btnNum(int btnNum) {
        if (btnNum < 1 || btnNum > 3) {
            throw new IllegalArgumentException("btnNum must be 1, 2 or 3");
        }
        mBtnNum = btnNum;
        rebuildButtons();
        return this;
    }

    public NormalDialog btnText(String... btnTexts) {
        String[] texts = mBtnTexts.clone();
        for (int i = 0; i < btnTexts.length && i < texts.length; i++) {
            texts[i] = btnTexts[i];
        }
        mBtnTexts = texts;
        rebuildButtons();
        return this;
    }

    /** Listeners for the buttons, in button order. A button without one dismisses the dialog. */
    public void setOnBtnClickL(OnBtnClickL... listeners) {
        mListeners = listeners == null ? new OnBtnClickL[0] : listeners.clone();
    }

    private void rebuildButtons() {
        mButtonRow.removeAllViews();
        Context c = getContext();
        for (int i = 0; i < mBtnNum; i++) {
            final int index = i;
            Button button = new Button(c, null, android.R.attr.borderlessButtonStyle);
            button.setText(mBtnTexts[i]);
            button.setAllCaps(false);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (index < mListeners.length && mListeners[index] != null) {
                        mListeners[index].onBtnClick();
                    } else {
                        dismiss();
                    }
                }
            });
            mButtonRow.addView(button, new LinearLayout.LayoutParams(
                    0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        }
    }
}
