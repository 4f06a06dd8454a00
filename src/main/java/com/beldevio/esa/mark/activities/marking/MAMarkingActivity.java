/*
 * Shows a web page whose address comes from the intent extra "marking_url", inside a WebView
 * created in code and placed into a container from the layout. initView builds the WebView,
 * applies its settings, restores a cookie string saved in SharedPreferences, starts the load and
 * installs the clients. The WebViewClient starts a repeating Timer whenever a page starts loading.
 * If that timer fires through mHandler while progress is below 100, the page is hidden and the
 * reload panel is shown. The flag loadError is shared by the clients, the handler and the click
 * methods; onPageFinished uses it to decide whether the WebView or the reload panel is visible,
 * and it also saves the domain's cookie for the next launch.
 */
package com.beldevio.esa.mark.activities.marking;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.GeolocationPermissions;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.beldevio.androidbase.utilities.ABCommonUtility;
import com.beldevio.androidbase.utilities.log.ABLog;
import com.beldevio.esa.mark.R;
import com.beldevio.esa.mark.activities.common.base.MABaseActivity;
import com.beldevio.esa.mark.constants.MAGlobalConstants;
import com.beldevio.esa.mark.constants.MAWhiteNameList;
import com.beldevio.esa.mark.js.MAJSInterface;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

public class MAMarkingActivity extends MABaseActivity {

    /**
     * Holds the WebView that initView creates; destroyWebView empties it before a new WebView is
     * added.
     */
    @BindView(R.id.detail_content_web_view_container)
    FrameLayout detail_content_web_view_container;

    /**
     * Not bound from the layout; it is created in each initView and set to null by destroyWebView,
     * which is why most callbacks check it for null.
     */
    WebView detail_content_web_view;

    @BindView(R.id.rl_close)
    RelativeLayout rl_close;
    @BindView(R.id.rl_reload)
    RelativeLayout rl_reload;
    @BindView(R.id.loadingProgressBar)
    ProgressBar loadingProgressBar;

    /**
     * Recreated in every initView and given the current URL by the navigation callbacks, so it
     * always tracks the page being shown.
     */
    MAJSInterface javascriptInterface;

    /**
     * Set true by the timeout, by a network error and by a main-frame HTTP error; reset by
     * shouldOverrideUrlLoading, by the rl_refresh click and by refresh. Only onPageFinished reads
     * it, to choose what to show.
     */
    private boolean loadError = false;
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // What 1 is the only message sent. The timer is cancelled on its first tick, so each
            // page start can time out at most once even though the timer was scheduled to repeat.
            if (msg.what == 1) {
                if (timer != null) {
                    timer.cancel();
                    timer = null;
                }

                // If the page already reached progress 100 before the tick, stopping the timer is
                // the only effect.
                if (detail_content_web_view != null && detail_content_web_view.getProgress() < 100) {
                    ABLog.e("==TIMEOUT==", "timeout...........");

                    if (loadingProgressBar != null) {
                        loadingProgressBar.setVisibility(ProgressBar.GONE);
                    }

                    refreshButtonState();

                    loadError = true;

                    if (detail_content_web_view != null) {
                        detail_content_web_view.setVisibility(View.GONE);
                    }

                    rl_reload.setVisibility(View.VISIBLE);
                }
            }
        }
    };

    /**
     * Replaced on every page start and cancelled on finish, error, timeout, back-out and destroy.
     */
    private Timer timer = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        toFullScreen(true);
        setContentView(R.layout.activity_marking);
        // Binding must come before initView, which adds the new WebView to the bound container.
        ButterKnife.bind(this);
        initView();
    }

    /**
     * Does nothing when no WebView exists, so initView can call it on the first run as well as on
     * a refresh. The WebView is paused and destroyed before the field is cleared and the container
     * emptied.
     */
    public void destroyWebView() {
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
        // The timer is stopped before the WebView is destroyed so that no timeout message is
        // queued for a view that is going away.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        destroyWebView();
        super.onDestroy();
    }

    private void initView() {


        // initView runs again through refresh, so any earlier WebView is torn down before a new
        // one is built.
        destroyWebView();
        // Built from the application context rather than the activity, and added as the
        // container's first child so that later children draw above it.
        detail_content_web_view = new WebView(getApplicationContext());
        detail_content_web_view_container.addView(detail_content_web_view, 0);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(detail_content_web_view, true);
            detail_content_web_view.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        String url = getIntent().getStringExtra("marking_url");

        //WebSetting
        WebSettings webSetting = detail_content_web_view.getSettings();
        webSetting.setJavaScriptEnabled(true);
        webSetting.setPluginState(WebSettings.PluginState.ON);
        webSetting.setAllowFileAccess(true);
        webSetting.setLoadWithOverviewMode(true);
        webSetting.setBuiltInZoomControls(false);
        webSetting.setSupportZoom(true);
        webSetting.setBuiltInZoomControls(false);
        webSetting.setUseWideViewPort(true);
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // No HTTP cache is used, so every load, including a reload, goes to the network.
        webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSetting.setAllowFileAccess(true);
        //设置是否启用 应用缓存API
        webSetting.setAppCacheEnabled(true);
        //设置是否启用Dom 的 储存API/DatabaseAPI
        webSetting.setDomStorageEnabled(true);
        webSetting.setDatabaseEnabled(true);
        //启用Dom 存储API
        webSetting.setDomStorageEnabled(true);

        webSetting.setSupportMultipleWindows(false);
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);

        // When a cache directory exists, it also becomes the app-cache path for the WebView.
        File dir = getCacheDir();
        if (dir != null) {
            String appCachePath = dir.getAbsolutePath();
            //开启DOM storage API
            webSetting.setDomStorageEnabled(true);
            webSetting.setDatabaseEnabled(true);
            webSetting.setAppCacheEnabled(true);
            webSetting.setAppCachePath(appCachePath);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSetting.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        //本地存储的CookieString
        SharedPreferences sp = getSharedPreferences("Cookie", MODE_PRIVATE);
        //创建管理器
        CookieSyncManager.createInstance(this);
        // Restores the cookie string saved by the last onPageFinished, or an empty string on the
        // first run, for this URL before loadUrl so that the first request can carry it.
        CookieManager cookieManager = CookieManager.getInstance();
        //创建cookie
        cookieManager.setCookie(url, sp.getString("cookieString", ""));
        //同步cookie
        CookieSyncManager.getInstance().sync();

        ABLog.e("url : ", url);

        ABCommonUtility.synCookie(this, url);

        detail_content_web_view.loadUrl(url);

        WebChromeClient chrome = new WebChromeClient() {
            @Override
            public void onReceivedIcon(WebView view, Bitmap icon) {
                super.onReceivedIcon(view, icon);
            }

            @Override
            public void onGeolocationPermissionsHidePrompt() {

                super.onGeolocationPermissionsHidePrompt();

            }

            // Every geolocation request is refused, and the false retain flag stops the refusal
            // from being remembered for the origin.
            @Override
            public void onGeolocationPermissionsShowPrompt(String origin,
                                                           GeolocationPermissions.Callback callback) {

                callback.invoke(origin, false, false);
                super.onGeolocationPermissionsShowPrompt(origin, callback);
            }

            // A request for a new window is answered with this same WebView, so the content opens
            // in the current view; returning true reports that a window was supplied.
            @Override
            public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
                WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
                transport.setWebView(view);
                resultMsg.sendToTarget();

                return true;
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }

            // The bar is shown on every progress update and hidden once it reads 100;
            // onPageFinished and the error paths hide it too.
            @Override
            public void onProgressChanged(WebView view, int newProgress) {

                ABLog.e("progress", newProgress + " |");
                if (loadingProgressBar != null) {
                    loadingProgressBar.setProgress(newProgress);
                    loadingProgressBar.setVisibility(ProgressBar.VISIBLE);
                    if (loadingProgressBar.getProgress() >= 100) {
                        loadingProgressBar.setVisibility(ProgressBar.GONE);
                    }
                }
            }
        };
        detail_content_web_view.setWebChromeClient(chrome);
        detail_content_web_view.setWebViewClient(new WebViewClient() {
            // A page with a certificate error is not loaded; the request is cancelled.
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel();
            }

            // The URL is checked against the starting URL by MAWhiteNameList.isBridgedNavigation.
            // URLs it rejects open in an external ACTION_VIEW activity and returning true keeps
            // them out of this WebView; accepted URLs load here and clear loadError.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                ABLog.e("==shouldOverrideUrlLoading==", "==shouldOverrideUrlLoading : " + url + "==");
                if (!MAWhiteNameList.isBridgedNavigation(url, getIntent().getStringExtra("marking_url"))) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    return true;
                }

                javascriptInterface.setUrl(url);

                loadError = false;

                return false;
            }

            // Each page start restarts the timeout: the old timer is cancelled and a new one first
            // fires after WEBVIEW_TIME_OUT, then repeats at that period until the handler cancels
            // it.
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {

                ABLog.e("==onPageStarted==", "==onPageStarted : " + url + "==");

                super.onPageStarted(view, url, favicon);

                javascriptInterface.setUrl(url);

                refreshButtonState();

                if (timer != null) {
                    timer.cancel();
                    timer = null;
                }
                timer = new Timer();
                TimerTask task = new TimerTask() {
                    @Override
                    public void run() {
                        Message message = new Message();
                        message.what = 1;
                        mHandler.sendMessage(message);
                    }
                };
                timer.schedule(task, MAGlobalConstants.WEBVIEW_TIME_OUT, MAGlobalConstants.WEBVIEW_TIME_OUT);
            }

            // A failed load still ends here, so visibility is decided from loadError: on success
            // the page is shown, and after an error the reload panel stays up.
            @Override
            public void onPageFinished(WebView view, String url) {
                ABLog.e("==onPageFinished222==", "==onPageFinished==");

                super.onPageFinished(view, url);
                javascriptInterface.setUrl(url);
                if (loadingProgressBar != null) {
                    loadingProgressBar.setVisibility(ProgressBar.GONE);
                }
                refreshButtonState();

                if (!loadError) {
                    if (detail_content_web_view != null) {
                        detail_content_web_view.setVisibility(View.VISIBLE);
                    }

                    if (rl_reload != null) {
                        rl_reload.setVisibility(View.GONE);
                    }
                } else {
                    if (detail_content_web_view != null) {
                        detail_content_web_view.setVisibility(View.GONE);
                    }
                    if (rl_reload != null) {
                        rl_reload.setVisibility(View.VISIBLE);
                    }
                }
                if (timer != null) {
                    timer.cancel();
                    timer = null;
                }
                // The cookie for the page's domain is saved under "cookieString" in the "Cookie"
                // preferences, which initView reads back before its next load.
                String cookieString = CookieManager.getInstance().getCookie(ABCommonUtility.getDomain(url));
                SharedPreferences sharedPreferences = getSharedPreferences("Cookie", MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("cookieString", cookieString);
                editor.commit();

                ABCommonUtility.callGc();
            }

            //网络问题加载失败
            @SuppressLint("NewApi")
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

                ABLog.e("==onReceivedError==", "==onReceivedError : " + errorCode + " " + description + " " + failingUrl);


                super.onReceivedError(view, errorCode, description, failingUrl);
                // Failures whose URL contains an image extension or ends with favicon.ico are only
                // logged; for example ".../logo.PNG" lowercases to contain ".png", so the page
                // stays visible.
                if (
                        failingUrl != null &&
                                (
                                        failingUrl.endsWith("/favicon.ico") ||
                                                failingUrl.toLowerCase().indexOf(".jpg") != -1 ||
                                                failingUrl.toLowerCase().indexOf(".jpeg") != -1 ||
                                                failingUrl.toLowerCase().indexOf(".png") != -1 ||
                                                failingUrl.toLowerCase().indexOf(".jpeg") != -1)
                        ) {
                    ABLog.e("favicon.ico", "favicon.ico 请求错误");
                } else {
                    // Any other network failure stops the timer, sets loadError and swaps the
                    // WebView for the reload panel.
                    if (loadingProgressBar != null) {
                        loadingProgressBar.setVisibility(ProgressBar.GONE);
                    }

                    refreshButtonState();

                    if (timer != null) {
                        timer.cancel();
                        timer = null;
                    }

                    loadError = true;

                    if (detail_content_web_view != null) {
                        detail_content_web_view.setVisibility(View.GONE);
                    }

                    if (rl_reload != null) {
                        rl_reload.setVisibility(View.VISIBLE);
                    }
                }
            }

            //HTTP 错误导致加载失败
            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {


                ABLog.e("==onReceivedHttpError==", "==onReceivedHttpError: " + request.getUrl() + " " + errorResponse);

                super.onReceivedHttpError(view, request, errorResponse);

                // Image or favicon errors are only logged when they come from a sub-frame request;
                // the same path from the main frame falls through to the checks below.
                if (
                        request != null &&
                                request.getUrl() != null &&
                                request.getUrl().getPath() != null &&
                                !request.isForMainFrame() &&
                                (
                                        request.getUrl().getPath().endsWith("/favicon.ico") ||
                                                request.getUrl().getPath().toLowerCase().indexOf(".jpg") != -1 ||
                                                request.getUrl().getPath().toLowerCase().indexOf(".png") != -1 ||
                                                request.getUrl().getPath().toLowerCase().indexOf(".jpeg") != -1)
                        ) {
                    ABLog.e("favicon.ico", "favicon.ico 请求错误");
                } else {
                    // The URL is wrapped in commas so it matches only a whole entry of the
                    // comma-separated whiteNameList, not part of a longer entry.
                    if (!request.isForMainFrame() || MAWhiteNameList.whiteNameList.indexOf("," + request.getUrl() + ",") != -1) {
                        // a sub-resource or a whitelisted URL: error is ignored
                    } else {
                        if (loadingProgressBar != null) {
                            loadingProgressBar.setVisibility(ProgressBar.GONE);
                        }

                        refreshButtonState();

                        if (timer != null) {
                            timer.cancel();
                            timer = null;
                        }

                        loadError = true;

                        if (detail_content_web_view != null) {
                            detail_content_web_view.setVisibility(View.GONE);
                        }

                        if (rl_reload != null) {
                            rl_reload.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }

        });

        // Exposed to page scripts under the name "android", with the starting URL set until the
        // first navigation callback updates it.
        javascriptInterface = new MAJSInterface(this, detail_content_web_view);
        javascriptInterface.setUrl(url);
        detail_content_web_view.addJavascriptInterface(javascriptInterface, "android");
    }

    /**
     * The close control is shown only when the WebView has history to go back to; with no WebView
     * its state is left unchanged.
     */
    public void refreshButtonState() {
        if (detail_content_web_view != null) {
            if (detail_content_web_view.canGoBack()) {
                rl_close.setVisibility(View.VISIBLE);
            } else {
                rl_close.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Back first steps through the WebView's history; only at the first page is the timer stopped
     * and the activity closed through the default back behaviour.
     */
    @Override
    public void onBackPressed() {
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

    /**
     * rl_close finishes the activity, rl_previous acts like the back key, and rl_refresh clears
     * loadError and reloads the existing WebView.
     */
    @OnClick({R.id.rl_close, R.id.rl_previous, R.id.rl_refresh})
    public void onClick(View v) {
        if (v.getId() == R.id.rl_close) {
            finish();
        } else if (v.getId() == R.id.rl_previous) {
            onBackPressed();
        } else if (v.getId() == R.id.rl_refresh) {
            loadError = false;
            detail_content_web_view.reload();
        }
    }

    /**
     * Unlike the rl_refresh click, this builds a new WebView from the intent URL instead of
     * reloading the current page.
     */
    public void refresh() {

        loadError = false;

        initView();
    }

}
