/*
 * Opens MAMarkingActivity with a marking_url extra and takes the bridge object registered on its
 * WebView as "android". The tests call the bridge's methods directly, as a page would, and check
 * the effects: started intents, stored session values, dialogs, toasts, orientation and WebView
 * history. setUp resets two static instance fields so broadcast and click state cannot carry over
 * between tests. open rebinds activity, webView and bridge together, so a test that reopens the
 * page must use the fields afterwards. nextMarkingUrl consumes one started intent per call.
 */
package com.beldevio.esa.mark.js;

import android.webkit.WebSettings;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.os.Build;
import android.view.View;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.beldevio.androidbase.managers.broadcast.ABBroadCastManager;
import com.beldevio.androidbase.utilities.ABClickMonitor;
import com.beldevio.androidbase.utilities.ABLocalConfig;
import com.beldevio.esa.mark.R;
import com.beldevio.esa.mark.TestSupport;
import com.beldevio.esa.mark.activities.main.MAHomeActivity;
import com.beldevio.esa.mark.activities.marking.MAMarkingActivity;
import com.beldevio.esa.mark.common.MASessionManager;
import com.beldevio.esa.mark.constants.MANotificationConstants;

import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 11: the marking page ({@link MAMarkingActivity}) and the {@link MAJSInterface} bridge that a
 * page calls as "android".
 */
@RunWith(RobolectricTestRunner.class)
public class MAJSInterfaceTest {

    private Application app;
    private MAMarkingActivity activity;
    private WebView webView;
    /**
     * The very object registered on the WebView, so calls here take the same path as calls from a
     * page.
     */
    private MAJSInterface bridge;

    @Before
    public void setUp() throws Exception {
        // Reset before the activity is built so it starts with fresh instances.
        TestSupport.clearStatic(ABBroadCastManager.class, "instance");
        TestSupport.clearStatic(ABClickMonitor.class, "instance");
        app = RuntimeEnvironment.getApplication();
        // Its query "a=1" is what getParams returns in the first test.
        open("http://marking.example/page?a=1");
    }

    private void open(String url) {
        Intent intent = new Intent(app, MAMarkingActivity.class).putExtra("marking_url", url);
        activity = Robolectric.buildActivity(MAMarkingActivity.class, intent).setup().get();
        webView = (WebView) ((FrameLayout) activity.findViewById(R.id.detail_content_web_view_container)).getChildAt(0);
        bridge = (MAJSInterface) shadowOf(webView).getJavascriptInterface("android");
    }

    private String nextMarkingUrl() {
        // Consumes the next started intent, checks that it targets the marking page again and
        // returns its URL extra, so each gotoMarkPage assertion uses exactly one intent.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MAMarkingActivity.class.getName(), next.getComponent().getClassName());
        return next.getStringExtra("marking_url");
    }

    /** The page and the bridge with no insecure content and no location, the URL its getParams sees, and a page opening the next one. */
    @Test
    public void markingPageLoadsUrlAndBridgeOpensNextPage() {
        assertEquals("http://marking.example/page?a=1", shadowOf(webView).getLastLoadedUrl());
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, webView.getSettings().getMixedContentMode());
        // Starts as true so the check fails unless the prompt callback really runs with allow
        // false.
        boolean[] located = {true};
        shadowOf(webView).getWebChromeClient().onGeolocationPermissionsShowPrompt("http://marking.example", (origin, allow, retain) -> located[0] = allow);
        assertFalse(located[0]);
        // The loaded URL's query becomes a JSON object of string values: "a=1" gives {"a":"1"}.
        assertEquals("{\"a\":\"1\"}", bridge.getParams());

        // The JSON object is appended as a query in key order: {"x":"1","y":"2"} becomes ?x=1&y=2.
        bridge.gotoMarkPage("http://marking.example/next", "{\"x\":\"1\",\"y\":\"2\"}");
        assertEquals("http://marking.example/next?x=1&y=2", nextMarkingUrl());
    }

    /** getParams for the page's current URL, other hosts left to the browser, the query gotoMarkPage builds, and no network. */
    @Test
    public void paramsAndQueryRules() {
        // A same-host link passed through shouldOverrideUrlLoading becomes the URL getParams
        // reads. Of "a=1&b&c=2=3" only a=1 survives: "b" has no value and "c=2=3" has two equals
        // signs, and both are left out.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "http://marking.example/p?a=1&b&c=2=3");
        assertEquals("{\"a\":\"1\"}", bridge.getParams());
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "http://marking.example/p");
        // A URL without a query gives an empty object.
        assertEquals("{}", bridge.getParams());
        // Another host returns true and goes to a view intent; getParams stays "{}" afterwards, so
        // a foreign URL never replaces the current one.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "http://m.example/p?a=2"));
        assertEquals(Intent.ACTION_VIEW, shadowOf(app).getNextStartedActivity().getAction());
        assertEquals("{}", bridge.getParams());

        // A numeric value is written as its plain digits, n=5.
        bridge.gotoMarkPage("http://m.example/n", "{\"n\":5}");
        assertEquals("http://m.example/n?n=5", nextMarkingUrl());
        // An existing query is extended with "&" instead of a second "?".
        bridge.gotoMarkPage("http://m.example/n?k=1", "{\"n\":5}");
        assertEquals("http://m.example/n?k=1&n=5", nextMarkingUrl());
        // An empty object, text that is not JSON and an empty string each still start one intent,
        // with the URL unchanged.
        bridge.gotoMarkPage("http://m.example/n", "{}");
        assertEquals("http://m.example/n", nextMarkingUrl());
        bridge.gotoMarkPage("http://m.example/n", "not json");
        assertEquals("http://m.example/n", nextMarkingUrl());
        bridge.gotoMarkPage("http://m.example/n", "");
        assertEquals("http://m.example/n", nextMarkingUrl());
        // The one-argument overload opens the URL exactly as given.
        bridge.gotoMarkPage("http://m.example/one");
        assertEquals("http://m.example/one", nextMarkingUrl());

        // With no active network, both overloads start nothing and show the check-network toast
        // instead.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        bridge.gotoMarkPage("http://m.example/n", "{\"x\":\"1\"}");
        bridge.gotoMarkPage("http://m.example/n");
        assertNull(shadowOf(app).getNextStartedActivity());
        assertNotNull(TestSupport.findByText(ShadowToast.getLatestToast().getView(), app.getString(R.string.str_check_network)));
    }

    /**
     * getLocalStorage answers by loading a javascript: URL that calls didGetLocalStorage with one
     * JSON string literal. The helper strips the call wrapper, reads the literal with JSONTokener
     * to undo its quoting, and parses the text inside as an object. For example,
     * javascript:didGetLocalStorage("{\"userId\":\"u1\"}") yields {"userId":"u1"}.
     */
    private JSONObject localStorage() throws Exception {
        bridge.getLocalStorage();
        // The reply is posted to the main thread, so the looper must idle before the last loaded
        // URL is read.
        ShadowLooper.idleMainLooper();
        String call = shadowOf(webView).getLastLoadedUrl();
        assertTrue(call, call.startsWith("javascript:didGetLocalStorage(") && call.endsWith(")"));
        String quoted = call.substring("javascript:didGetLocalStorage(".length(), call.length() - 1);
        return new JSONObject((String) new JSONTokener(quoted).nextValue());
    }

    /** loginSuccess stores the user under the saved ESA_KEY and broadcasts; getLocalStorage hands it and the device back; logoutSuccess clears it. */
    @Test
    public void loginLocalStorageAndLogout() throws Exception {
        // The user id is stored under the saved key plus a suffix: "k7" gives k7_currentUserId in
        // dc_user.data.
        ABLocalConfig.saveConfig(app, "ESA_KEY", "k7", ABLocalConfig.STRING_TYPE);
        // The account holds quotes to prove they survive the escaping into the javascript: call
        // and back.
        bridge.loginSuccess("u1", "t1", "Ann \"A\"", "pw");
        ShadowLooper.idleMainLooper();
        // Every sent broadcast is recorded, so anyMatch finds the login notification among any
        // others.
        assertTrue(shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(i -> MANotificationConstants.NOTIFICATION_APP_LOGIN_SUCCESS.equals(i.getAction())));
        assertEquals("u1", ABLocalConfig.readConfig(app, "dc_user.data", "k7_currentUserId", "", ABLocalConfig.STRING_TYPE));
        assertTrue(MASessionManager.isLogin(app));

        JSONObject stored = localStorage();
        assertEquals("u1", stored.getString("userId"));
        assertEquals("t1", stored.getString("token"));
        assertEquals("Ann \"A\"", stored.getString("account"));
        assertEquals("pw", stored.getString("password"));
        // These device fields match the ones the version check posts; locale is the language of
        // the current configuration, "en" here.
        assertEquals("20000", stored.getString("appKey"));
        assertEquals("Android", stored.getString("platform"));
        assertEquals(Build.VERSION.SDK, stored.getString("sdk"));
        assertEquals(Build.MODEL, stored.getString("model"));
        assertEquals(Build.BRAND, stored.getString("brand"));
        assertEquals("1", stored.getString("version"));
        assertEquals("1.0.0", stored.getString("versionName"));
        assertEquals("app", stored.getString("from"));
        assertEquals("en", stored.getString("locale"));

        // Token and cookie are set first so the checks below show that logoutSuccess clears them
        // as well.
        MASessionManager.setUserToken(app, "ut");
        MASessionManager.setCookie(app, "c=1");
        bridge.logoutSuccess();
        JSONObject cleared = localStorage();
        assertEquals("", cleared.getString("userId"));
        assertEquals("", cleared.getString("token"));
        // After logout, userId and token become empty strings, while password is removed from the
        // object altogether.
        assertFalse(cleared.has("password"));
        assertEquals("", MASessionManager.getCurrentUsername(app));
        assertEquals("", MASessionManager.getUserToken(app));
        assertEquals("", MASessionManager.getCookie(app));
        assertFalse(MASessionManager.isLogin(app));
    }

    /** exitApp asks (cancel keeps the page, confirm finishes it); willExitApp finishes on the second call only. */
    @Test
    public void exitAppAsksAndWillExitAppNeedsSecondCall() {
        bridge.exitApp();
        ShadowLooper.idleMainLooper();
        assertNotNull(TestSupport.findByText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), app.getString(R.string.str_confirm_exit)));
        // Cancel must leave the page open; only the confirm button below finishes it.
        TestSupport.clickInLatestDialog(app.getString(R.string.str_cancel));
        assertFalse(activity.isFinishing());
        bridge.exitApp();
        ShadowLooper.idleMainLooper();
        TestSupport.clickInLatestDialog(app.getString(R.string.str_confirm));
        assertTrue(activity.isFinishing());

        // Reopened because the activity above is finishing; open also rebinds the bridge.
        open("http://marking.example/page");
        bridge.willExitApp();
        ShadowLooper.idleMainLooper();
        assertFalse(activity.isFinishing());
        assertEquals(app.getString(R.string.str_swipe_again_tip), ShadowToast.getTextOfLatestToast());
        // No time passes between the two calls, so this one counts as the second within the tip's
        // window and finishes the page.
        bridge.willExitApp();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
    }

    /** changeOrientation, previous/next page in the web view on its own thread, and reLogin restarting home. */
    @Test
    public void orientationNavigationAndReLogin() throws Exception {
        // 0 requests landscape, 1 portrait.
        bridge.changeOrientation(0);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        bridge.changeOrientation(1);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());

        shadowOf(webView).pushEntryToHistory("http://marking.example/first");
        // After two pushes the current entry is "second" and "first" lies one step back.
        shadowOf(webView).pushEntryToHistory("http://marking.example/second");
        // Called on a worker thread as a page's call would be; the back step is posted to the main
        // thread, so right after join the URL is still "second" and only changes once the looper
        // idles.
        Thread bridgeThread = new Thread(bridge::gotoPreviousPage);
        bridgeThread.start();
        bridgeThread.join();
        assertEquals("http://marking.example/second", webView.getOriginalUrl());
        ShadowLooper.idleMainLooper();
        assertEquals("http://marking.example/first", webView.getOriginalUrl());
        // Even when called on the main thread, the forward step only shows after idling.
        bridge.gotoNextPage();
        ShadowLooper.idleMainLooper();
        assertEquals("http://marking.example/second", webView.getOriginalUrl());

        // reLogin starts the home screen and finishes the marking page.
        bridge.reLogin();
        Intent home = shadowOf(app).getNextStartedActivity();
        assertEquals(MAHomeActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    /** A page error shows the reload panel until the refresh button reloads it; errors of sub-resources don't. */
    @Test
    public void pageErrorsAndRefreshButton() throws Exception {
        WebViewClient client = shadowOf(webView).getWebViewClient();
        View reload = activity.findViewById(R.id.rl_reload);
        // The request is marked false, not the main frame, so a failed script leaves the reload
        // panel hidden.
        client.onReceivedHttpError(webView, TestSupport.request("http://marking.example/app.js", false), new WebResourceResponse("text/javascript", "utf-8", 500, "Error", null, null));
        assertEquals(View.GONE, reload.getVisibility());
        // An error for the page's own URL shows the reload panel.
        client.onReceivedError(webView, -2, "x", "http://marking.example/page?a=1");
        assertEquals(View.VISIBLE, reload.getVisibility());

        TestSupport.enableBoundClicks();
        activity.findViewById(R.id.rl_refresh).performClick();
        // A single click must trigger exactly one reload.
        assertEquals(1, shadowOf(webView).getReloadInvocations());
        // The panel stays until a load finishes: onPageFinished hides it and shows the WebView
        // again.
        client.onPageFinished(webView, "http://marking.example/page?a=1");
        assertEquals(View.GONE, reload.getVisibility());
        assertEquals(View.VISIBLE, webView.getVisibility());
    }
}
