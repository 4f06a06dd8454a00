/*
 * Shows a marking web page in an embedded web view, built from an intent URL plus a configured
 * host, port and language-based project path, with saved cookies restored before the first load.
 * Navigation callbacks keep the JavaScript bridge's current URL in step, update the progress bar
 * and close button, and save cookies whenever a page finishes. Each page start arms a repeating
 * timer that posts to a main-thread handler, which treats a page still below 100 progress as timed
 * out. The timer and the loadError flag are shared by the callbacks, the handler and the click
 * handlers, and each path that ends a load cancels the timer.
 */
package com.beldevio.esa.mark.activities.marking;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.beldevio.androidbase.utilities.ABCommonUtility;
import com.beldevio.androidbase.utilities.ABLocalConfig;
import com.beldevio.androidbase.utilities.log.ABLog;
import com.beldevio.esa.mark.constants.MAWhiteNameList;
import com.beldevio.esa.mark.R;
import com.beldevio.esa.mark.activities.common.base.MABaseActivity;
import com.beldevio.esa.mark.constants.MAGlobalConstants;
import com.beldevio.esa.mark.js.MAX5JSInterface;
import com.beldevio.esa.mark.util.LanguageUtil;
import com.beldevio.esa.mark.views.X5WebView;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class MAMarkingForX5WapActivity extends MABaseActivity {
	@BindView(R.id.rl_close)
	RelativeLayout rl_close;

	@BindView(R.id.loadingProgressBar)
	ProgressBar loadingProgressBar;
	@BindView(R.id.detail_content_web_view_container)
	FrameLayout detail_content_web_view_container;
	@BindView(R.id.rl_reload)
	RelativeLayout rl_reload;

	/**
	 * Created in code rather than bound from the layout, and added at index 0 of the container so
	 * views already in that FrameLayout draw over it.
	 */
	X5WebView detail_content_web_view;
	/**
	 * Set by onReceivedError and by the timeout handler; cleared by in-app navigation and both
	 * refresh buttons. onPageFinished reads it to show either the page or the reload panel.
	 */
	private boolean loadError = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		toFullScreen(true);
		// The layout must be set before ButterKnife binds, and binding must finish before initView
		// adds the web view to the bound container.
		setContentView(R.layout.activity_marking_for_x5wap);
		ButterKnife.bind(this);
		initView();
	}

	@Override
	public void onDestroy() {
		// The timer is stopped first so no timeout message reaches the handler after the web view
		// is released.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		// The reference is nulled so later handler messages and client callbacks fall through
		// their null checks.
		if (detail_content_web_view != null) {
			detail_content_web_view.onPause();
			detail_content_web_view.destroy();
			detail_content_web_view.removeAllViews();
			detail_content_web_view = null;
			detail_content_web_view_container.removeAllViews();
			ABCommonUtility.closeWebView(null);
		}
		super.onDestroy();
	}

	private void initView() {
		detail_content_web_view = new X5WebView(getApplicationContext());
		detail_content_web_view_container.addView(detail_content_web_view, 0);
		// Parameters are appended below with "&", so this extra is expected to already carry a
		// query string.
		String url = getIntent().getStringExtra("marking_url");
		WebSettings webSetting = detail_content_web_view.getSettings();
		webSetting.setAllowFileAccess(true);
		webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		webSetting.setSupportZoom(true);
		webSetting.setBuiltInZoomControls(true);
		webSetting.setUseWideViewPort(true);
		webSetting.setSupportMultipleWindows(false);
		webSetting.setAppCacheEnabled(true);
		webSetting.setDomStorageEnabled(true);
		webSetting.setJavaScriptEnabled(true);
		webSetting.setGeolocationEnabled(true);
		webSetting.setAppCacheMaxSize(Long.MAX_VALUE);
		webSetting.setAppCachePath(this.getDir("appcache", Context.MODE_PRIVATE)
				.getPath());
		webSetting.setDatabasePath(this.getDir("databases", Context.MODE_PRIVATE)
				.getPath());
		webSetting.setGeolocationDatabasePath(this.getDir("geolocation",
				Context.MODE_PRIVATE).getPath());
		webSetting.setPluginState(WebSettings.PluginState.ON_DEMAND);
		// Restores the cookie string that onPageFinished saved under "cookieString"; on a first
		// run the default is an empty string.
		SharedPreferences spf = MAMarkingForX5WapActivity.this
				.getSharedPreferences("Cookie", MODE_PRIVATE);
		CookieSyncManager.createInstance(MAMarkingForX5WapActivity.this);
		CookieManager cookieManager = CookieManager.getInstance();
		String cookieString = spf.getString("cookieString", "");
		cookieManager.setCookie(url, cookieString);
		CookieSyncManager.getInstance().sync();
		// Host and port come from local config, falling back to the shown defaults when unset.
		String ip = (String) ABLocalConfig.readConfig(MAMarkingForX5WapActivity.this, "marking_url", "esa.example", ABLocalConfig.STRING_TYPE);
		String port = (String) ABLocalConfig.readConfig(MAMarkingForX5WapActivity.this, "marking_port", "80", ABLocalConfig.STRING_TYPE);
		Locale locale = LanguageUtil.getLocale(MAMarkingForX5WapActivity.this);
		// For an English locale with port "80" the URL gains
		// "&ip=<ip>&port=80&project=en/marking"; any other language gets "&project=marking".
		if (ABCommonUtility.isEqual(locale.getLanguage(), Locale.ENGLISH.getLanguage())) {
			url += "&ip=" +ip + "&port=" + port + "&project=en/marking";
		}else {
			url += "&ip=" +ip + "&port=" + port + "&project=marking";
		}
		// Cookies are synced again against the final URL, since the earlier setCookie used the URL
		// before the parameters were added.
		ABCommonUtility.synCookie(MAMarkingForX5WapActivity.this, url);
		detail_content_web_view.loadUrl(url);
		WebChromeClient wvcc = new WebChromeClient() {
			@Override
			public boolean onJsConfirm(WebView view, String url, String message,
									   JsResult result) {
				return super.onJsConfirm(view, url, message, result);
			}

			@Override
			public boolean onJsAlert(WebView view, String url, String message,
									 JsResult result) {
				return super.onJsAlert(null, url, message, result);
			}

			@Override
			public void onGeolocationPermissionsHidePrompt() {
				super.onGeolocationPermissionsHidePrompt();
			}

			@Override
			public void onProgressChanged(WebView view, int progress) {
				if(loadingProgressBar != null) {
					loadingProgressBar.setProgress(progress * 100);
				}
			}
		};
		detail_content_web_view.setWebChromeClient(wvcc);
		detail_content_web_view.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				ABLog.e("==shouldOverrideUrlLoading==", "==shouldOverrideUrlLoading : " + url + "==");
				// The check compares the link with the original intent URL. When
				// isBridgedNavigation returns false, the link goes to an external app via
				// ACTION_VIEW, and returning true stops the web view from loading it.
				if (!MAWhiteNameList.isBridgedNavigation(url, getIntent().getStringExtra("marking_url"))) {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					return true;
				}
				// An in-app navigation starts a fresh load, so any earlier error state is cleared.
				javascriptInterface.setUrl(url);
				loadError = false;
				return false;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				ABLog.e("==onPageStarted==", "==onPageStarted : " + url + "==");
				super.onPageStarted(view, url, favicon);
				javascriptInterface.setUrl(url);
				if(loadingProgressBar != null) {
					loadingProgressBar.setProgress(0);
					loadingProgressBar.setVisibility(View.VISIBLE);
				}
				refreshButtonState();
				// Any timer from a previous load is cancelled so only one timeout check runs at a
				// time.
				if (timer != null) {
					timer.cancel();
					timer = null;
				}
				// Post a timeout check every 30 seconds while the page loads
				timer = new Timer();
				TimerTask tt = new TimerTask() {

					@Override
					public void run() {
						Message msg = new Message();
						msg.what = 1;
						mHandler.sendMessage(msg);
					}
				};
				// The first check fires after WEBVIEW_TIME_OUT and then repeats at that interval.
				// The task runs on the timer thread, so it only posts message 1 and leaves all
				// view changes to mHandler.
				timer.schedule(tt, MAGlobalConstants.WEBVIEW_TIME_OUT, MAGlobalConstants.WEBVIEW_TIME_OUT);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				ABLog.e("==onPageFinished==", "==onPageFinished==");
				super.onPageFinished(view, url);
				javascriptInterface.setUrl(url);
				if(loadingProgressBar != null) {
					loadingProgressBar.setVisibility(View.GONE);
				}
				refreshButtonState();
				// onPageFinished can still arrive after an error or timeout, so the flag keeps the
				// page hidden and the reload panel shown in that case.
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
				// Stores the cookie for the page's domain so the next launch can restore it in
				// initView. commit writes it synchronously.
				CookieManager cookieManager = CookieManager.getInstance();
				String cookieStr = cookieManager.getCookie(ABCommonUtility
						.getDomain(url));
				SharedPreferences preferences = getSharedPreferences("Cookie",
						MODE_PRIVATE);
				SharedPreferences.Editor editor = preferences.edit();
				editor.putString("cookieString", cookieStr);
				editor.commit();
				ABCommonUtility.callGc();
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
										String description, String failingUrl) {
				ABLog.e("==onReceivedError==", "==onReceivedError==");
				super.onReceivedError(view, errorCode, description, failingUrl);
				if(loadingProgressBar != null) {
					loadingProgressBar.setVisibility(View.GONE);
				}
				refreshButtonState();
				if (timer != null) {
					timer.cancel();
					timer = null;
				}
				// The load ended with an error, so the flag makes any following onPageFinished
				// keep the reload panel visible.
				loadError = true;
				if (detail_content_web_view != null) {
					detail_content_web_view.setVisibility(View.GONE);
				}
				if (rl_reload != null) {
					rl_reload.setVisibility(View.VISIBLE);
				}
			}
		});
		// Registered under the name "android", so page scripts reach this bridge as
		// window.android.
		javascriptInterface = new MAX5JSInterface(MAMarkingForX5WapActivity.this, detail_content_web_view);
		javascriptInterface.setUrl(url);
		detail_content_web_view.addJavascriptInterface(javascriptInterface, "android");
	}

	/**
	 * Created during activity construction, so the no-argument Handler runs on the main thread. It
	 * cancels the timer on the first check. A page already at 100 progress is left alone;
	 * otherwise the load is marked failed and the reload panel is shown.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				if (timer != null) {
					timer.cancel();
					timer = null;
				}
				if (detail_content_web_view != null && detail_content_web_view.getProgress() < 100) {
					ABLog.e("==TIMEOUT==", "timeout...........");
					if(loadingProgressBar != null) {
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
	private Timer timer = null;
	MAX5JSInterface javascriptInterface;

	/**
	 * Shows the close button only while the web view has history to go back through.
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
		// Back first walks the web view's history. Only at its first page does it stop the timer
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
	public void onClick(View view) {
		if (view.getId() == R.id.rl_close) {
			finish();
		} else if (view.getId() == R.id.rl_previous) {
			onBackPressed();
		} else if (view.getId() == R.id.rl_refresh) {
			// Clearing the flag first lets the reload's onPageFinished show the page again unless
			// a new error or timeout occurs.
			loadError = false;
			detail_content_web_view.reload();
		}
	}

	@OnClick(R.id.rl_reload)
	public void refresh() {
		loadError = false;
		detail_content_web_view.reload();
	}
}
