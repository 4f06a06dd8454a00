/*
 * Binds the views of an MAWebActivity and forwards clicks to it, following ButterKnife's Unbinder
 * pattern. The constructor looks up three views in the source view and assigns them to the
 * activity's fields. It also attaches debounced click listeners that route taps on the back and
 * more layouts to clickBack and clickMore. The two clickable views are kept in fields so that
 * unbind can later detach their listeners and clear every reference it set.
 */
package com.beldevio.esa.mark.activities.web;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.beldevio.esa.mark.R;

public class MAWebActivity_ViewBinding<T extends MAWebActivity> implements Unbinder {
    protected T target;

    /**
     * Holds the back layout so unbind can remove its listener; view2131230898 does the same for
     * the more layout.
     */
    private View view2131230897;

    private View view2131230898;

    public MAWebActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // Each lookup is "required", so a missing id or a mismatched view type fails here at bind
        // time rather than later as a null field.
        target.loadingProgressBar = Utils.findRequiredViewAsType(source, R.id.loadingProgressBar, "field 'loadingProgressBar'", ProgressBar.class);
        target.detail_content_web_view_container = Utils.findRequiredViewAsType(source, R.id.detail_content_web_view_container, "field 'detail_content_web_view_container'", FrameLayout.class);
        target.tv_navTitle = Utils.findRequiredViewAsType(source, R.id.tv_navTitle, "field 'tv_navTitle'", TextView.class);
        view = Utils.findRequiredView(source, R.id.ll_navBackLayout, "method 'clickBack'");
        view2131230897 = view;
        // DebouncingOnClickListener drops rapid repeated taps, so a double tap does not call
        // clickBack twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickBack();
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_navMoreLayout, "method 'clickMore'");
        view2131230898 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickMore(v);
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A null target marks bindings already cleared, so unbind may run only once; a second call
        // throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.loadingProgressBar = null;
        target.detail_content_web_view_container = null;
        target.tv_navTitle = null;

        // Detaching the listeners stops the views from holding the anonymous listeners, which
        // capture target.
        view2131230897.setOnClickListener(null);
        view2131230897 = null;
        view2131230898.setOnClickListener(null);
        view2131230898 = null;

        this.target = null;
    }
}
