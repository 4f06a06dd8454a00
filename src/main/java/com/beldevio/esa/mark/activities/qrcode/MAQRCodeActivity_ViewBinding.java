/*
 * Connects an MAQRCodeActivity to its layout. It fills the scanner view and more-icon fields by
 * id, and makes the back, more and album rows call onClickBack, onClickMore and onClickAlbum. Each
 * row is also held privately so unbind can remove its listener.
 */
package com.beldevio.esa.mark.activities.qrcode;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.bingoogolapple.qrcode.zxing.ZXingView;

import com.beldevio.esa.mark.R;

public class MAQRCodeActivity_ViewBinding<T extends MAQRCodeActivity> implements Unbinder {
  protected T target;

  private View llNavBackLayoutView;

  private View llNavMoreLayoutView;

  private View llNavAlbumLayoutView;

  public MAQRCodeActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mZXingView = Utils.findRequiredViewAsType(source, R.id.zxingview, "field 'mZXingView'", ZXingView.class);
    target.iv_more = Utils.findRequiredViewAsType(source, R.id.iv_more, "field 'iv_more'", ImageView.class);
    // Rows bound only for clicks get no field in the activity, but the lookup still throws if the
    // layout lacks the id.
    view = Utils.findRequiredView(source, R.id.ll_navBackLayout, "method 'onClickBack'");
    llNavBackLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickBack();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_navMoreLayout, "method 'onClickMore'");
    llNavMoreLayoutView = view;
    // onClickMore receives the tapped view, while onClickBack is called without it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickMore(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_navAlbumLayout, "method 'onClickAlbum'");
    llNavAlbumLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickAlbum(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Unbinding twice throws. After one call the activity's view fields are null, so the activity
    // must not use them again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mZXingView = null;
    target.iv_more = null;

    llNavBackLayoutView.setOnClickListener(null);
    llNavBackLayoutView = null;
    llNavMoreLayoutView.setOnClickListener(null);
    llNavMoreLayoutView = null;
    llNavAlbumLayoutView.setOnClickListener(null);
    llNavAlbumLayoutView = null;

    this.target = null;
  }
}
