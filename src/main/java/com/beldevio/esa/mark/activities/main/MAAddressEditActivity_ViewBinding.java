/*
 * Connects MAAddressEditActivity to its layout. The constructor finds et_url and sets click
 * listeners on the back layout, the scan button and the confirm button, each calling the matching
 * method on the target. unbind clears the field and listeners and releases the target.
 */
package com.beldevio.esa.mark.activities.main;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.beldevio.esa.mark.R;

public class MAAddressEditActivity_ViewBinding<T extends MAAddressEditActivity> implements Unbinder {
  protected T target;

  private View view2131230897;

  private View view2131230899;

  private View view2131230791;

  /**
   * The findRequired calls throw if source lacks the view, naming the field or method in the
   * message.
   */
  public MAAddressEditActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.et_url = Utils.findRequiredViewAsType(source, R.id.et_url, "field 'et_url'", EditText.class);
    view = Utils.findRequiredView(source, R.id.ll_navBackLayout, "method 'onClickBack'");
    view2131230897 = view;
    // Each listener filters rapid repeated clicks before calling the target.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickBack();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_scan, "method 'onClickScan'");
    view2131230899 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickScan();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_confirm, "method 'onClickConfirm'");
    view2131230791 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickConfirm();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // unbind works once; this.target is nulled at its end, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.et_url = null;

    // Removing the listeners lets the views drop their hold on the target.
    view2131230897.setOnClickListener(null);
    view2131230897 = null;
    view2131230899.setOnClickListener(null);
    view2131230899 = null;
    view2131230791.setOnClickListener(null);
    view2131230791 = null;

    this.target = null;
  }
}
