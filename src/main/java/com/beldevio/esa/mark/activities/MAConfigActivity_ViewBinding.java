/*
 * Wires MAConfigActivity to its layout. The constructor looks up each required view by id, assigns
 * it to the matching activity field and routes clicks on btn_enter to enter; unbind reverses all
 * of this. The button view is kept in a field so its listener can be detached later.
 */
package com.beldevio.esa.mark.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.beldevio.esa.mark.R;

public class MAConfigActivity_ViewBinding<T extends MAConfigActivity> implements Unbinder {
  protected T target;

  /**
   * Holds the btn_enter view so unbind can clear its click listener.
   */
  private View view2131230789;

  @UiThread
  public MAConfigActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.et_url = Utils.findRequiredViewAsType(source, R.id.et_url, "field 'et_url'", EditText.class);
    target.et_port = Utils.findRequiredViewAsType(source, R.id.et_port, "field 'et_port'", EditText.class);
    target.et_url2 = Utils.findRequiredViewAsType(source, R.id.et_url2, "field 'et_url2'", EditText.class);
    target.et_port2 = Utils.findRequiredViewAsType(source, R.id.et_port2, "field 'et_port2'", EditText.class);
    target.et_url3 = Utils.findRequiredViewAsType(source, R.id.et_url3, "field 'et_url3'", EditText.class);
    target.tv_version = Utils.findRequiredViewAsType(source, R.id.tv_version, "field 'tv_version'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_enter, "method 'enter'");
    view2131230789 = view;
    // DebouncingOnClickListener drops rapid repeat clicks, so a fast double tap calls enter once
    // instead of twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.enter(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Because target is nulled at the end, a second unbind throws here instead of touching fields
    // that were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.et_url = null;
    target.et_port = null;
    target.et_url2 = null;
    target.et_port2 = null;
    target.et_url3 = null;
    target.tv_version = null;

    view2131230789.setOnClickListener(null);
    view2131230789 = null;

    this.target = null;
  }
}
