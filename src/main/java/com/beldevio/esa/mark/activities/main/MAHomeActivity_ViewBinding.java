/*
 * Connects the views of the home screen layout to fields of a MAHomeActivity instance and sends
 * clicks on ten of those views to its handler methods, then undoes all of it in unbind. The
 * constructor looks up each id under the given root view and casts it to the field's widget type.
 * For each clickable view it also keeps the view in a private field, so unbind can detach the
 * listener from that same object. The constructor runs once; unbind may then be called only once,
 * because a second call finds target already cleared and throws IllegalStateException.
 */
package com.beldevio.esa.mark.activities.main;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.beldevio.esa.mark.R;
import com.qmuiteam.qmui.widget.pullRefreshLayout.QMUIPullRefreshLayout;

public class MAHomeActivity_ViewBinding<T extends MAHomeActivity> implements Unbinder {
  /**
   * Kept so unbind can clear its fields; unbind sets it to null at the end, and that null is what
   * makes a second unbind fail.
   */
  protected T target;

  /**
   * Each private View field holds a clickable view only so unbind can remove its listener, even
   * where the target has no field for that view.
   */
  private View viewRlClose;

  private View viewRlReload;

  private View viewBtnConfig;

  private View viewBtnCloseConfig;

  private View viewTvVersion;

  private View viewBtnChangeLanguage;

  private View viewLlChangeLanguage;

  private View viewBtnTestConfig;

  private View viewRlPrevious;

  private View viewRlRefresh;

  public MAHomeActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The quoted description is used only in the error raised when the id is not found under
    // source; a missing view fails here instead of leaving a null field.
    target.loadingProgressBar = Utils.findRequiredViewAsType(source, R.id.loadingProgressBar, "field 'loadingProgressBar'", ProgressBar.class);
    // Looked up once as a plain View so that the same object serves both the typed field
    // assignment and the listener registration below.
    view = Utils.findRequiredView(source, R.id.rl_close, "field 'rl_close' and method 'onClick'");
    target.rl_close = Utils.castView(view, R.id.rl_close, "field 'rl_close'", RelativeLayout.class);
    viewRlClose = view;
    // DebouncingOnClickListener drops a second click that arrives before its re-enable is posted
    // to the main thread, so a quick double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The reload panel calls refresh, which takes no View, so the clicked view is not passed on.
    view = Utils.findRequiredView(source, R.id.rl_reload, "field 'rl_reload' and method 'refresh'");
    target.rl_reload = Utils.castView(view, R.id.rl_reload, "field 'rl_reload'", RelativeLayout.class);
    viewRlReload = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.refresh();
      }
    });
    // Views without a click handler only get their typed field; no private reference is kept
    // because nothing needs to be detached later.
    target.rl_webView = Utils.findRequiredViewAsType(source, R.id.rl_webView, "field 'rl_webView'", RelativeLayout.class);
    target.rl_config = Utils.findRequiredViewAsType(source, R.id.rl_config, "field 'rl_config'", RelativeLayout.class);
    target.detail_content_web_view_container = Utils.findRequiredViewAsType(source, R.id.detail_content_web_view_container, "field 'detail_content_web_view_container'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_config, "field 'btn_config' and method 'configIP'");
    target.btn_config = Utils.castView(view, R.id.btn_config, "field 'btn_config'", Button.class);
    viewBtnConfig = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.configIP();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_close_config, "field 'btn_close_config' and method 'closeConfig'");
    target.btn_close_config = Utils.castView(view, R.id.btn_close_config, "field 'btn_close_config'", Button.class);
    viewBtnCloseConfig = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.closeConfig();
      }
    });
    target.tv_config_address = Utils.findRequiredViewAsType(source, R.id.tv_config_address, "field 'tv_config_address'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_version, "field 'tv_version' and method 'checkVersion'");
    target.tv_version = Utils.castView(view, R.id.tv_version, "field 'tv_version'", TextView.class);
    viewTvVersion = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.checkVersion(v);
      }
    });
    // This button and the ll_change_language layout below both call changeLanguage with the
    // clicked view, so tapping either runs the same handler.
    view = Utils.findRequiredView(source, R.id.btn_change_language, "field 'btn_change_language' and method 'changeLanguage'");
    target.btn_change_language = Utils.castView(view, R.id.btn_change_language, "field 'btn_change_language'", Button.class);
    viewBtnChangeLanguage = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.changeLanguage(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_change_language, "field 'll_change_language' and method 'changeLanguage'");
    target.ll_change_language = Utils.castView(view, R.id.ll_change_language, "field 'll_change_language'", LinearLayout.class);
    viewLlChangeLanguage = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.changeLanguage(v);
      }
    });
    // btn_refresh only gets a field and no listener here; any click handling for it must be set
    // elsewhere.
    target.btn_refresh = Utils.findRequiredViewAsType(source, R.id.btn_refresh, "field 'btn_refresh'", Button.class);
    view = Utils.findRequiredView(source, R.id.btn_test_config, "field 'btn_test_config' and method 'testConfig'");
    target.btn_test_config = Utils.castView(view, R.id.btn_test_config, "field 'btn_test_config'", Button.class);
    viewBtnTestConfig = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.testConfig();
      }
    });
    target.markingListView = Utils.findRequiredViewAsType(source, R.id.markingListView, "field 'markingListView'", ListView.class);
    target.mPullRefreshLayout = Utils.findRequiredViewAsType(source, R.id.pull_to_refresh, "field 'mPullRefreshLayout'", QMUIPullRefreshLayout.class);
    // rl_previous and rl_refresh have no field on the target; the private reference kept here is
    // the only handle unbind has to remove their listeners.
    view = Utils.findRequiredView(source, R.id.rl_previous, "method 'onClick'");
    viewRlPrevious = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_refresh, "method 'onClick'");
    viewRlRefresh = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    // Read into a local first so the null check and the field clearing below all work on the same
    // instance.
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Clearing every bound field means the activity no longer holds the views after unbinding.
    target.loadingProgressBar = null;
    target.rl_close = null;
    target.rl_reload = null;
    target.rl_webView = null;
    target.rl_config = null;
    target.detail_content_web_view_container = null;
    target.btn_config = null;
    target.btn_close_config = null;
    target.tv_config_address = null;
    target.tv_version = null;
    target.btn_change_language = null;
    target.ll_change_language = null;
    target.btn_refresh = null;
    target.btn_test_config = null;
    target.markingListView = null;
    target.mPullRefreshLayout = null;

    // Listeners are removed through the private references, because the target's fields were just
    // nulled and two of these views never had fields at all.
    viewRlClose.setOnClickListener(null);
    viewRlClose = null;
    viewRlReload.setOnClickListener(null);
    viewRlReload = null;
    viewBtnConfig.setOnClickListener(null);
    viewBtnConfig = null;
    viewBtnCloseConfig.setOnClickListener(null);
    viewBtnCloseConfig = null;
    viewTvVersion.setOnClickListener(null);
    viewTvVersion = null;
    viewBtnChangeLanguage.setOnClickListener(null);
    viewBtnChangeLanguage = null;
    viewLlChangeLanguage.setOnClickListener(null);
    viewLlChangeLanguage = null;
    viewBtnTestConfig.setOnClickListener(null);
    viewBtnTestConfig = null;
    viewRlPrevious.setOnClickListener(null);
    viewRlPrevious = null;
    viewRlRefresh.setOnClickListener(null);
    viewRlRefresh = null;

    // Marks the binding as cleared; any later unbind call now throws at the null check.
    this.target = null;
  }
}
