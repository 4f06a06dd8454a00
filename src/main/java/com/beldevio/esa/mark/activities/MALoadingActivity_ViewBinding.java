/*
 * Binds MALoadingActivity's iv_bg field to the ImageView with that id and clears it on unbind.
 * target is nulled at the end of unbind, so a second call throws IllegalStateException.
 */
package com.beldevio.esa.mark.activities;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.beldevio.esa.mark.R;

public class MALoadingActivity_ViewBinding<T extends MALoadingActivity> implements Unbinder {
  protected T target;

  public MALoadingActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Throws if the layout has no such view or it is not an ImageView.
    target.iv_bg = Utils.findRequiredViewAsType(source, R.id.iv_bg, "field 'iv_bg'", ImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.iv_bg = null;

    this.target = null;
  }
}
