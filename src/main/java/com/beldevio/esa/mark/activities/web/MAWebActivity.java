/*
 * Shows a web page whose address and title come from the intent extras url and title, with a
 * progress bar, a load timeout, a JavaScript bridge and a refresh or close menu. initView tears
 * down any previous WebView, builds a new one in the container, configures it, starts the load and
 * installs the clients and the bridge; refresh calls it again to rebuild. The WebViewClient
 * callbacks, the Timer and the Handler share loadError and timer. A page start arms the timer, and
 * a timeout, a main-frame error or the finish cancels it and decides whether the page stays
 * visible.
 */
package com.beldevio.esa.mark.activities.web;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.GeolocationPermissions;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.beldevio.androidbase.utilities.ABCommonUtility;
import com.beldevio.androidbase.utilities.ABPxUtility;
import com.beldevio.androidbase.utilities.log.ABLog;
import com.beldevio.esa.mark.R;
import com.beldevio.esa.mark.activities.common.base.MABaseActivity;
import com.beldevio.esa.mark.constants.MAGlobalConstants;
import com.beldevio.esa.mark.constants.MAWhiteNameList;
import com.beldevio.esa.mark.js.MAJSInterface;
import com.qmuiteam.qmui.widget.popup.QMUIListPopup;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MAWebActivity extends MABaseActivity {

  // view
  @BindView(R.id.loadingProgressBar)
  ProgressBar loadingProgressBar;

  @BindView(R.id.tv_navTitle)
  TextView tv_navTitle;

  @BindView(R.id.detail_content_web_view_container)
  FrameLayout detail_content_web_view_container;

  /**
   * Built in initView instead of being bound from the layout, and set to null by destroyWebView
   * until the next initView.
   */
  WebView detail_content_web_view;

  // attribute
  MAJSInterface javascriptInterface;

  /**
   * Set by the timeout, by a main-frame load error or by a main-frame HTTP error. Cleared by
   * refresh and by each navigation allowed in place. onPageFinished reads it to decide whether the
   * page is shown.
   */
  private boolean loadError = false;

  /**
   * Created on the main thread, which constructs the activity, so messages the Timer sends from
   * its background thread are handled where views may be touched.
   */
  private Handler mHandler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      // Message 1 is the timeout, and the timer is cancelled on the first one, so its repeating
      // schedule fires at most once per page start. If progress is below 100, say 80, the bar and
      // the page are hidden and loadError is set, so a later onPageFinished keeps the page hidden.
      // At 100, nothing visible changes.
      if (msg.what == 1) {
        if (timer != null) {
          timer.cancel();
          timer = null;
        }
        if (detail_content_web_view != null) {
          int progress = detail_content_web_view.getProgress();
          if (progress < 100) {
            ABLog.e("==TIMEOUT==", "timeout...........");
            if (loadingProgressBar != null) {
              loadingProgressBar.setVisibility(View.GONE);
            }
            loadError = true;
            if(detail_content_web_view != null) {
              detail_content_web_view.setVisibility(View.GONE);
            }
          }
        }
      }
    }
  };

  /**
   * onPageStarted cancels any existing timer before creating another, so at most one timeout is
   * pending at a time.
   */
  private Timer timer = null;

  // activity life
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    this.toFullScreen(true);

    setContentView(R.layout.activity_web);
    // Binding has to come before initView, which uses the container and title fields.
    ButterKnife.bind(this);

    this.initView();
  }

  // destroy
  public void destroyWebView() {
    // Acts only when a web view exists, so the call from initView does nothing on first creation.
    // Emptying the container lets initView add the replacement at index 0.
    if (detail_content_web_view != null) {
      detail_content_web_view.onPause();
      detail_content_web_view.destroy();
      detail_content_web_view.removeAllViews();
      detail_content_web_view = null;
      detail_content_web_view_container.removeAllViews();
      ABCommonUtility.closeWebView(null);
    }
  }

  @Override
  public void onDestroy() {
    if (timer != null) {
      timer.cancel();
      timer = null;
    }
    this.destroyWebView();
    super.onDestroy();
  }

  private void initView() {
    // Dropping the old web view first is what lets refresh rebuild the page in a new instance
    // instead of stacking a second view in the container.
    destroyWebView();
    // Built with the application context, so the web view does not hold this activity as its
    // context.
    detail_content_web_view = new WebView(getApplicationContext());
    detail_content_web_view_container.addView(detail_content_web_view, 0);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      // Third-party cookie acceptance and the mixed-content mode are per-view settings that exist
      // from Lollipop onward, hence the version check.
      CookieManager.getInstance().setAcceptThirdPartyCookies(detail_content_web_view, true);
      detail_content_web_view.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
    }

    Intent intent = this.getIntent();
    String title = intent.getStringExtra("title");
    String url = intent.getStringExtra("url");

    // An empty or absent title leaves whatever text the layout gives the title view.
    if (!ABCommonUtility.stringIsEmpty(title)) {
      tv_navTitle.setText(title);
    }

    WebSettings settings = detail_content_web_view.getSettings();

    settings.setJavaScriptEnabled(true);
    settings.setPluginState(WebSettings.PluginState.ON);
    settings.setAllowFileAccess(true);
    settings.setLoadWithOverviewMode(true);
    settings.setBuiltInZoomControls(false);
    settings.setSupportZoom(true);
    settings.setBuiltInZoomControls(false);
    settings.setUseWideViewPort(true);
    settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
    settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

    settings.setAllowFileAccess(true);
    settings.setAppCacheEnabled(true);
    settings.setDomStorageEnabled(true);
    settings.setDatabaseEnabled(true);
    settings.setDomStorageEnabled(true);

    settings.setSupportMultipleWindows(false);
    settings.setJavaScriptCanOpenWindowsAutomatically(true);

    File cacheDirFile = this.getCacheDir();
    if (cacheDirFile != null) {
      String cacheDirPath = cacheDirFile.getAbsolutePath();

      settings.setDomStorageEnabled(true);
      settings.setDatabaseEnabled(true);
      settings.setAppCacheEnabled(true);
      settings.setAppCachePath(cacheDirPath);
    }

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
    }

    // url
    ABLog.e("url : ", url);
    detail_content_web_view.loadUrl(url);

    WebChromeClient chromeClient = new WebChromeClient() {
      @Override
      public void onReceivedIcon(WebView view, Bitmap icon) {
        super.onReceivedIcon(view, icon);
      }


      @Override
      public void onGeolocationPermissionsHidePrompt() {
        super.onGeolocationPermissionsHidePrompt();
      }

      @Override
      public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        // Every geolocation request is denied and the answer is not kept, so the page is asked
        // again next time.
        callback.invoke(origin, false, false);
        super.onGeolocationPermissionsShowPrompt(origin, callback);
      }

      @Override
      public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        // A request for a new window is answered with this same web view, so the new window's
        // content loads in place.
        WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
        transport.setWebView(view);
        resultMsg.sendToTarget();

        return true;
      }

      @Override
      public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
      }

      @Override
      public void onProgressChanged(WebView view, int newProgress) {
        ABLog.e("progress", newProgress + " |");
        // The bar is shown on each progress report and hidden once it reaches 100, so it stays
        // visible through values such as 10 or 70.
        if (loadingProgressBar != null) {
          loadingProgressBar.setProgress(newProgress);
          loadingProgressBar.setVisibility(View.VISIBLE);
          if (loadingProgressBar.getProgress() >= 100) {
            loadingProgressBar.setVisibility(View.GONE);
          }
        }
      }
    };

    detail_content_web_view.setWebChromeClient(chromeClient);
    detail_content_web_view.setWebViewClient(new WebViewClient() {
      @Override
      public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // 证书校验失败时不继续加载
        handler.cancel();
      }

      @Override
      public boolean shouldOverrideUrlLoading(WebView view, String url) {
        ABLog.e("==shouldOverrideUrlLoading==", "==shouldOverrideUrlLoading : " + url + "==");
        // Navigations that fail the isBridgedNavigation check against the original url extra are
        // handed to another app through ACTION_VIEW. Returning true keeps this view on its current
        // page.
        if (!MAWhiteNameList.isBridgedNavigation(url, getIntent().getStringExtra("url"))) {
          startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
          return true;
        }

        // For an allowed navigation, the bridge learns the new address and an earlier error is
        // forgotten. Returning false lets the web view load it.
        javascriptInterface.setUrl(url);
        loadError = false;
        return false;
      }

      @Override
      public void onPageStarted(WebView view, String url, Bitmap favicon) {
        ABLog.e("==onPageStarted==", "==onPageStarted : " + url + "==");

        super.onPageStarted(view, url, favicon);
        // 更新js proxy 当前url
        javascriptInterface.setUrl(url);

        // The new timer first fires WEBVIEW_TIME_OUT milliseconds after this start.
        if (timer != null) {
          timer.cancel();
          timer = null;
        }
        timer = new Timer();
        TimerTask timerTask = new TimerTask() {
          @Override
          public void run() {
            Message message = new Message();
            message.what = 1;
            mHandler.sendMessage(message);
          }
        };
        timer.schedule(timerTask, MAGlobalConstants.WEBVIEW_TIME_OUT, MAGlobalConstants.WEBVIEW_TIME_OUT);
      }

      @Override
      public void onPageFinished(WebView view, String url) {
        ABLog.e("==onPageFinished222==", "==onPageFinished==");

        super.onPageFinished(view, url);
        // 更新js proxy 当前url
        javascriptInterface.setUrl(url);


        if (loadingProgressBar != null) {
          loadingProgressBar.setVisibility(View.GONE);
        }

        // A timeout or error recorded during this load keeps the view hidden even though the page
        // has finished. It stays hidden until refresh or an allowed navigation clears loadError.
        if (!loadError) {
          if(detail_content_web_view != null) {
            detail_content_web_view.setVisibility(View.VISIBLE);
          }

        } else {
          if(detail_content_web_view != null) {
            detail_content_web_view.setVisibility(View.GONE);
          }
        }

        if (timer != null) {
          timer.cancel();
          timer = null;
        }

        ABCommonUtility.callGc();
      }

      @Override
      public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

        ABLog.e("==onReceivedError==", "==onReceivedError : " + errorCode + " " + description + " " + failingUrl);

        super.onReceivedError(view, errorCode, description, failingUrl);
        // Marks the load as failed: the bar is hidden, the pending timeout is dropped and the page
        // is hidden, which onPageFinished then keeps.
        if (loadingProgressBar != null) {
          loadingProgressBar.setVisibility(View.GONE);
        }
        if (timer != null) {
          timer.cancel();
          timer = null;
        }
        loadError = true;
        if(detail_content_web_view != null) {
          detail_content_web_view.setVisibility(View.GONE);
        }
      }

      @Override
      public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse response) {

        ABLog.e("==onReceivedHttpError==", "==onReceivedHttpError: " + request.getUrl() + " " + response);

        super.onReceivedHttpError(view, request, response);

        // A failed sub-resource request is only logged if its path ends in /favicon.ico, or
        // contains .jpg, .jpeg or .png anywhere after lower-casing. For example, a missing
        // /img/a.PNG inside the page does not hide it.
        if (request != null
            && request.getUrl() != null
            && request.getUrl().getPath() != null
            && !request.isForMainFrame()
            && (request.getUrl().getPath().endsWith("/favicon.ico")
                || request.getUrl().getPath().toLowerCase().indexOf(".jpg") != -1
                || request.getUrl().getPath().toLowerCase().indexOf(".jpeg") != -1
                || request.getUrl().getPath().toLowerCase().indexOf(".png") != -1)) {
          ABLog.e("favicon.ico", "favicon.ico 请求错误");
          return;
        }

        // After that, any sub-resource error is ignored. A main-frame error is also ignored when
        // whiteNameList contains the full URL wrapped in commas, as a list holding ,U, does for
        // request U. Only the main-frame errors left over fail the load.
        if (!request.isForMainFrame() || MAWhiteNameList.whiteNameList.indexOf("," + request.getUrl() + ",") != -1) {
          // 子资源或白名单放过
          return;
        }

        if (loadingProgressBar != null) {
          loadingProgressBar.setVisibility(View.GONE);
        }
        if (timer != null) {
          timer.cancel();
          timer = null;
        }
        loadError = true;
        if(detail_content_web_view != null) {
          detail_content_web_view.setVisibility(View.GONE);
        }
      }
    });
    javascriptInterface = new MAJSInterface(this, detail_content_web_view);
    javascriptInterface.setUrl(url);
    // 向 javascript 暴露原生方法
    detail_content_web_view.addJavascriptInterface(javascriptInterface, "android");
  }


  @Override
  public void onBackPressed() {
    // Back first walks the web history. Only when there is none left is the timer stopped and the
    // activity closed through the default handling.
    if (detail_content_web_view.canGoBack()) {
      detail_content_web_view.goBack();
    } else {
      if (timer != null) {
        timer.cancel();
        timer = null;
      }
      super.onBackPressed();
    }
  }

  // action
  public void refresh() {
    // Clearing loadError before rebuilding lets the new load stay shown unless it fails again.
    loadError = false;
    this.initView();

  }

  // gesture
  @OnClick(R.id.rl_previous)
  public void clickBack() {
    // The on-screen back row behaves like system back, including stepping through the web history.
    this.onBackPressed();
  }

  @OnClick(R.id.rl_refresh)
  public void clickMore(View view) {
    String[] listItems = new String[]{ this.getResources().getString(R.string.str_refresh), this.getResources().getString(R.string.str_close)};
    List<String> data = new ArrayList<>();
    Collections.addAll(data, listItems);

    ArrayAdapter adapter = new ArrayAdapter<>(this, R.layout.base_view_popup_list_item, data);
    final QMUIListPopup mListPopup = new QMUIListPopup(this, QMUIListPopup.DIRECTION_BOTTOM, adapter);
    mListPopup.setPopupLeftRightMinMargin(ABPxUtility.dip2px(this, -10));
    // Margins and offsets are given in dp and converted to pixels. The vertical offset of minus 30
    // dp applies when the popup opens below its anchor.
    mListPopup.setPositionOffsetYWhenBottom(ABPxUtility.dip2px(this, -30));
    mListPopup.create(ABPxUtility.dip2px(this, 80), ABPxUtility.dip2px(this, 210), new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Item 0 is the refresh string and item 1 the close string, matching listItems. The popup
        // is dismissed before the page is rebuilt or the activity is finished.
        if (position == 0) {
          mListPopup.dismiss();
          MAWebActivity.this.refresh();
        } else if (position == 1) {
          mListPopup.dismiss();
          MAWebActivity.this.finish();
        }
      }
    });
    mListPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
      @Override
      public void onDismiss() {
        // 可不用
      }
    });
    mListPopup.show(view);
  }
}
