/*
 * Wires MAMarkingForWapActivity to its layout. The constructor fills four of the activity's fields
 * and puts debounced click listeners on four views: three call target.onClick and rl_reload calls
 * target.refresh. The clickable views are also kept here, so unbind can detach their listeners,
 * null the activity's fields and drop the target.
 */
package com.beldevio.esa.mark.activities.marking;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.beldevio.esa.mark.R;

public class MAMarkingForWapActivity_ViewBinding<T extends MAMarkingForWapActivity> implements Unbinder {
  protected T target;

  private View rlCloseView;

  private View rlRefreshButtonView;

  /**
   * target is final because the anonymous listeners capture it.
   */
  public MAMarkingForWapActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.loadingProgressBar = Utils.findRequiredViewAsType(source, R.id.loadingProgressBar, "field 'loadingProgressBar'", ProgressBar.class);
    // One lookup serves both the field and the listener, so the same view is cast into rl_close
    // and kept in rlCloseView.
    view = Utils.findRequiredView(source, R.id.rl_close, "field 'rl_close' and method 'onClick'");
    target.rl_close = Utils.castView(view, R.id.rl_close, "field 'rl_close'", RelativeLayout.class);
    rlCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // rl_reload goes to refresh, not onClick, unlike the other three clickable views.
    view = Utils.findRequiredView(source, R.id.rl_reload, "field 'rl_reload' and method 'refresh'");
    target.rl_reload = Utils.castView(view, R.id.rl_reload, "field 'rl_reload'", RelativeLayout.class);
    rlRefreshButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.refresh();
      }
    });
    target.detail_content_web_view_container = Utils.findRequiredViewAsType(source, R.id.detail_content_web_view_container, "field 'detail_content_web_view_container'", FrameLayout.class);
    // rl_previous and rl_refresh get listeners only and are not stored on the activity. Both reach
    // onClick, which gets the clicked view to tell them apart.
    rlPreviousView = Utils.findRequiredView(source, R.id.rl_previous, "method 'onClick'");
    rlPreviousView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    rlRefreshView = Utils.findRequiredView(source, R.id.rl_refresh, "method 'onClick'");
    rlRefreshView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A null target marks bindings already cleared, so unbind works once and a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.loadingProgressBar = null;
    target.rl_close = null;
    target.rl_reload = null;
    target.detail_content_web_view_container = null;

    // Clearing each listener drops the views' reference to the captured activity.
    rlCloseView.setOnClickListener(null);
    rlCloseView = null;
    rlRefreshButtonView.setOnClickListener(null);
    rlRefreshButtonView = null;
    rlPreviousView.setOnClickListener(null);
    rlPreviousView = null;
    rlRefreshView.setOnClickListener(null);
    rlRefreshView = null;

    this.target = null;
  }

  private View rlPreviousView;

  private View rlRefreshView;
}
