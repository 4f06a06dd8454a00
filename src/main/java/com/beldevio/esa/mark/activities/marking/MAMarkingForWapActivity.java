/*
 * Hosts the web marking page in a WebView built in code. The WebView loads the URL from the
 * "marking_url" intent extra with server, port and project query parameters added, and page
 * scripts reach the app through MAJSInterface. A WebViewClient and a WebChromeClient track each
 * load: onPageStarted arms a Timer whose tick reaches the main thread through mHandler, and
 * finishing, failing or timing out cancels it. The loadError flag, shared by these callbacks,
 * decides at page end whether the WebView or the rl_reload panel is shown. Cookies are saved to
 * the "Cookie" preferences after each page and seeded back into CookieManager on the next
 * initView.
 */
package com.beldevio.esa.mark.activities.marking;

import android.annotation.TargetApi;
import android.content.Context;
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
import com.beldevio.androidbase.utilities.ABLocalConfig;
import com.beldevio.androidbase.utilities.log.ABLog;
import com.beldevio.esa.mark.R;
import com.beldevio.esa.mark.activities.common.base.MABaseActivity;
import com.beldevio.esa.mark.constants.MAGlobalConstants;
import com.beldevio.esa.mark.constants.MAWhiteNameList;
import com.beldevio.esa.mark.js.MAJSInterface;
import com.beldevio.esa.mark.util.LanguageUtil;

import java.io.File;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class MAMarkingForWapActivity extends MABaseActivity {
    @BindView(R.id.detail_content_web_view_container)
    FrameLayout detail_content_web_view_container;

    WebView detail_content_web_view;

    /**
     * Created in initView after the clients are set, and updated with the URL in onPageStarted,
     * onPageFinished and on bridged navigations.
     */
    MAJSInterface javascriptInterface;

    @BindView(R.id.loadingProgressBar)
    ProgressBar loadingProgressBar;

    @BindView(R.id.rl_close)
    RelativeLayout rl_close;

    @BindView(R.id.rl_reload)
    RelativeLayout rl_reload;

    /**
     * Set by the error and timeout paths and cleared by bridged navigation and by both reload
     * actions; onPageFinished reads it to choose between the page and the reload panel.
     */
    private boolean loadError = false;

    /**
     * Created while the activity is constructed on the main thread, so the message sent from the
     * Timer thread is handled on the main thread, where views may be touched.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only counts as a timeout while the load is slow: if progress is still under 100 when
            // the tick arrives, the load is treated as failed, and a page already at 100 is left
            // alone.
            if (msg.what == 1) {
                if (timer != null) {
                    timer.cancel();
                    timer = null;
                }
                if (detail_content_web_view != null && detail_content_web_view.getProgress() < 100) {
                    ABLog.e("==TIMEOUT==", "timeout...........");

                    if (loadingProgressBar != null) {
                        loadingProgressBar.setVisibility(View.GONE);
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
     * Each page start cancels the previous Timer before creating a new one, so at most one runs at
     * a time.
     */
    private Timer timer = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        toFullScreen(true);

        setContentView(R.layout.activity_marking_for_wap);
        ButterKnife.bind(this);
        initView();
    }

    /**
     * Also called from initView, so each rebuild starts by tearing down the previous WebView and
     * emptying its container.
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
        // Cancels the timer first so no further tick is scheduled after the WebView is torn down.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        destroyWebView();
        super.onDestroy();
    }

    private void initView() {

        destroyWebView();

        // Built from the application context rather than the activity, and added at index 0 so it
        // sits beneath any views already in the container.
        detail_content_web_view = new WebView(getApplicationContext());
        detail_content_web_view_container.addView(detail_content_web_view, 0);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(detail_content_web_view, true);
            detail_content_web_view.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        Intent intent = getIntent();
        // The extra is the base URL. The parameters below are appended with "&", which assumes the
        // extra already contains a query string.
        String url = intent.getStringExtra("marking_url");

        WebSettings webSetting = detail_content_web_view.getSettings();
        webSetting.setJavaScriptEnabled(true);
        webSetting.setPluginState(WebSettings.PluginState.ON);
        webSetting.setAllowFileAccess(true);
        webSetting.setLoadWithOverviewMode(true);
        webSetting.setBuiltInZoomControls(false);//zoomButton
        webSetting.setSupportZoom(true);
        webSetting.setBuiltInZoomControls(false);
        webSetting.setUseWideViewPort(true);

        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // LOAD_NO_CACHE makes every load come from the network rather than the HTTP cache.
        webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSetting.setAllowFileAccess(true);
        webSetting.setAppCacheEnabled(true);
        webSetting.setDomStorageEnabled(true);
        webSetting.setDatabaseEnabled(true);
        webSetting.setDomStorageEnabled(true);
        webSetting.setSupportMultipleWindows(false);
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        File cacheDir = getCacheDir();
        if (cacheDir != null) {
            String cachePath = cacheDir.getAbsolutePath();
            webSetting.setDomStorageEnabled(true);
            webSetting.setDatabaseEnabled(true);
            webSetting.setAppCacheEnabled(true);
            webSetting.setAppCachePath(cachePath);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSetting.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }


        //同步cookie
        SharedPreferences spf = getSharedPreferences("Cookie", Context.MODE_PRIVATE);
        CookieSyncManager.createInstance(this);
        CookieManager cookieManager = CookieManager.getInstance();
        // Reads the cookie string saved by onPageFinished during an earlier load, which is empty
        // before any save. The cookie is set for the bare extra URL, before the parameters are
        // added.
        String cookieString = spf.getString("cookieString", "");
        cookieManager.setCookie(url, cookieString);
        CookieSyncManager.getInstance().sync();


        // Server address and port come from the marking_url and marking_port keys that the config
        // screen's initConfig writes.
        String ip = (String) ABLocalConfig.readConfig(this, "marking_url", "marking.example", ABLocalConfig.STRING_TYPE);
        String port = (String) ABLocalConfig.readConfig(this, "marking_port", "80", ABLocalConfig.STRING_TYPE);

        Locale locale = LanguageUtil.getLocale(this);
        int productIndex = (Integer) ABLocalConfig.readConfig(this, "PRODUCT_INDEX", 0, ABLocalConfig.INTEGER_TYPE);
        if (productIndex == 0) {
            url = url + "&ip=" + ip + "&port=" + port + "&project=en/marking";
        } else if (productIndex == 1) {
            url = url + "&ip=" + ip + "&port=" + port + "&project=marking";
        } else {
            url = url + "&ip=" + ip + "&port=" + port + "&project=marking";
        }

        // The language picks the project, as on the X5 page, in place of the choice above.
        url = intent.getStringExtra("marking_url");
        if (ABCommonUtility.isEqual(locale.getLanguage(), Locale.ENGLISH.getLanguage())) {
            url = url + "&ip=" + ip + "&port=" + port + "&project=en/marking";
        } else {
            url = url + "&ip=" + ip + "&port=" + port + "&project=marking";
        }


        ABLog.e("url : ", url);

        ABCommonUtility.synCookie(this, url);


        detail_content_web_view.loadUrl(url);
        //定义WebChromeClient，用于处理window.open等函数
        WebChromeClient wvcc = new WebChromeClient() {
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
                // Denies every geolocation request and tells the WebView not to remember the
                // answer.
                callback.invoke(origin, false, false);
                super.onGeolocationPermissionsShowPrompt(origin, callback);
            }

            @Override
            public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {

                // Hands back the same WebView, so a window opened by the page loads in place
                // instead of in a new view.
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

                if (loadingProgressBar != null) {
                    loadingProgressBar.setProgress(newProgress);
                    loadingProgressBar.setVisibility(View.VISIBLE);
                    // Hides the bar once progress reaches 100; any lower value shows it again.
                    if (loadingProgressBar.getProgress() >= 100) {
                        loadingProgressBar.setVisibility(View.GONE);
                    }
                }
            }
        };

        detail_content_web_view.setWebChromeClient(wvcc);

        detail_content_web_view.setWebViewClient(new WebViewClient() {//设置WebViewClient用于处理在点击WebContent中某一link时，如何操作

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Every certificate error aborts the request instead of proceeding.
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                ABLog.e("==shouldOverrideUrlLoading==", "==shouldOverrideUrlLoading : " + url + "==");
                // A link that is not a bridged navigation relative to the original extra URL goes
                // to an external app through ACTION_VIEW, and returning true keeps it out of this
                // WebView. A bridged link resets loadError and returns false so the WebView loads
                // it itself.
                if (!MAWhiteNameList.isBridgedNavigation(url, getIntent().getStringExtra("marking_url"))) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    return true;
                }
                javascriptInterface.setUrl(url);
                loadError = false;
                return false;
            }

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
                // MAGlobalConstants.WEBVIEW_TIME_OUT serves as both delay and period, but mHandler
                // cancels the timer on the first tick, so it fires once per page start.
                timer = new Timer();
                TimerTask tt = new TimerTask() {
                    @Override
                    public void run() {
                        Message msg = new Message();
                        msg.what = 1;
                        mHandler.sendMessage(msg);
                    }
                };
                timer.schedule(tt, MAGlobalConstants.WEBVIEW_TIME_OUT, MAGlobalConstants.WEBVIEW_TIME_OUT);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                ABLog.e("==onPageFinished222==", "==onPageFinished==");
                super.onPageFinished(view, url);
                javascriptInterface.setUrl(url);

                if (loadingProgressBar != null) {
                    loadingProgressBar.setVisibility(View.GONE);
                }
                refreshButtonState();

                // A page that finishes after an error or a timeout still shows the reload panel,
                // because loadError stays set until a reload or a bridged navigation clears it.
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
                //webview保存cookies
                CookieManager cookieManager = CookieManager.getInstance();
                // Saves the cookies for the page's domain under "cookieString" so the next
                // initView can seed them; commit writes synchronously.
                String cookieStr = cookieManager.getCookie(ABCommonUtility.getDomain(url));

                SharedPreferences preferences = getSharedPreferences("Cookie", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("cookieString", cookieStr);
                editor.commit();


                ABCommonUtility.callGc();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                ABLog.e("==onReceivedError==", "==onReceivedError : " + errorCode + " " + description + " " + failingUrl);
                super.onReceivedError(view, errorCode, description, failingUrl);
                if (loadingProgressBar != null) {
                    loadingProgressBar.setVisibility(View.GONE);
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

            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                ABLog.e("==onReceivedHttpError==", "==onReceivedHttpError: " + request.getUrl() + " " + errorResponse);
                super.onReceivedHttpError(view, request, errorResponse);

                if (request != null && request.getUrl() != null && request.getUrl().getPath() != null && !request.isForMainFrame()) {
                    // A failed sub-resource request for a favicon, or for any path containing .jpg
                    // or .jpeg, is only logged, so a missing image does not replace the page.
                    if (request.getUrl().getPath().endsWith("/favicon.ico") || request.getUrl().getPath().toLowerCase().indexOf(".jpg") != -1 || request.getUrl().getPath().toLowerCase().indexOf(".jpeg") != -1) {
                        ABLog.e("favicon.ico", "favicon.ico 请求错误");
                        return;
                    }
                }


                if (request.isForMainFrame() && MAWhiteNameList.whiteNameList.indexOf("," + request.getUrl() + ",") == -1) {

                    if (loadingProgressBar != null) {
                        loadingProgressBar.setVisibility(View.GONE);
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

        });
        javascriptInterface = new MAJSInterface(this, detail_content_web_view);
        javascriptInterface.setUrl(url);
        detail_content_web_view.addJavascriptInterface(javascriptInterface, "android");

    }

    /**
     * rl_close is shown only while the WebView has history to go back to. Each load callback calls
     * this so the button follows navigation.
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

    @Override
    public void onBackPressed() {
        // Back walks the page history first; only when there is no history does it stop the timer
        // and leave the activity.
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

    @OnClick({R.id.rl_close, R.id.rl_previous, R.id.rl_refresh})
    public void onClick(View v) {
        if (v.getId() == R.id.rl_close) {
            finish();
        } else if (v.getId() == R.id.rl_previous) {
            onBackPressed();
        } else if (v.getId() == R.id.rl_refresh) {
            // Reload keeps the same WebView and its settings, unlike refresh, which rebuilds them.
            loadError = false;
            detail_content_web_view.reload();
        }
    }

    @OnClick(R.id.rl_reload)
    public void refresh() {
        // Runs from the reload panel. Clearing loadError first lets the fresh load end with the
        // page shown, and initView then destroys and recreates the WebView along with its cookies
        // and URL.
        loadError = false;
        initView();
    }
}
