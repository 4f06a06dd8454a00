/*
 * Provides a clickable text span drawn without an underline that forwards each click to the
 * listener given at construction, and does nothing when that listener is null.
 */
package com.beldevio.esa.mark.event;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * 点击提示spanable
 */
public class HrefSpan extends ClickableSpan {

    private Context context;
    private View.OnClickListener clickListener;

    public HrefSpan(Context context, View.OnClickListener clickListener) {
        this.context = context;
        this.clickListener = clickListener;
    }

    /**
     * 改变文字样式，去掉下划线
     */
    @Override
    public void updateDrawState(TextPaint ds) {
        // The superclass call applies the default link color and underline first, so the next line
        // removes only the underline.
        super.updateDrawState(ds);
        ds.setUnderlineText(false);
    }


    @Override
    public void onClick(View widget) {
        if (clickListener != null) {
            clickListener.onClick(widget);
        }
    }

}
