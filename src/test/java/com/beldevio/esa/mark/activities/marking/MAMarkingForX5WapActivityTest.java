package com.beldevio.esa.mark.activities.marking;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.beldevio.androidbase.utilities.ABLocalConfig;
import com.beldevio.esa.mark.R;
import com.beldevio.esa.mark.TestSupport;
import com.beldevio.esa.mark.js.MAX5JSInterface;
import com.beldevio.esa.mark.views.X5WebView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 13: the X5 marking page and its {@link MAX5JSInterface}. Under Robolectric the X5 view
 * falls back to a system WebView, reached through {@link X5WebView#getView()}.
 */
@RunWith(RobolectricTestRunner.class)
public class MAMarkingForX5WapActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * These four fields are null until open runs, and each call to open replaces them.
     */
    private MAMarkingForX5WapActivity activity;
    private WebView inner;
    private ShadowWebView web;
    private MAX5JSInterface bridge;

    @Before
    public void setUp() {
        // Saved before any activity is built, so the activity reads these values when it composes
        // the URL.
        ABLocalConfig.saveConfig(app, "marking_url", "10.0.0.5", ABLocalConfig.STRING_TYPE);
        ABLocalConfig.saveConfig(app, "marking_port", "8080", ABLocalConfig.STRING_TYPE);
    }

    private void open(String url) {
        Intent intent = new Intent(app, MAMarkingForX5WapActivity.class).putExtra("marking_url", url);
        activity = Robolectric.buildActivity(MAMarkingForX5WapActivity.class, intent).setup().get();
        X5WebView x5 = (X5WebView) ((FrameLayout) activity.findViewById(R.id.detail_content_web_view_container)).getChildAt(0);
        // The JavaScript interface and the loaded URL are recorded on the inner WebView, so the
        // shadows are taken from it.
        inner = (WebView) x5.getView();
        web = shadowOf(inner);
        bridge = (MAX5JSInterface) web.getJavascriptInterface("android");
    }

    /** The URL with the saved ip, port and English project, the bridge's params, and gotoMarkPage opening the WAP page on SDK 35. */
    @Test
    public void loadsUrlAndBridgeOpensWapPage() throws Exception {
        open("http://m.example/mark?t=1");
        assertEquals("http://m.example/mark?t=1&ip=10.0.0.5&port=8080&project=en/marking", web.getLastLoadedUrl());
        assertEquals("1", new JSONObject(bridge.getParams()).getString("t"));

        // The JSON object is turned into a query string, so {"x":"1","y":"2"} becomes ?x=1&y=2 on
        // the next page's URL.
        bridge.gotoMarkPage("http://m.example/next", "{\"x\":\"1\",\"y\":\"2\"}");
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MAMarkingForWapActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("http://m.example/next?x=1&y=2", next.getStringExtra("marking_url"));
    }

    /** Chinese project, getParams rules, one-argument gotoMarkPage, no network, navigation and the exit dialog. */
    @Test
    public void languageParamsNetworkNavigationAndExit() {
        ABLocalConfig.saveConfig(app, "LANGUAGE_LOCALE", "zh_CN", ABLocalConfig.STRING_TYPE);
        // The query mixes a valid pair a=1, a key b with no '=' and c=2=3 with two, to show how
        // getParams treats malformed pairs.
        open("u?a=1&b&c=2=3");
        assertEquals("u?a=1&b&c=2=3&ip=10.0.0.5&port=8080&project=marking", web.getLastLoadedUrl());
        // Loading a URL through the client updates the URL that getParams reads. Only a=1
        // survives, so pieces without exactly one '=' are dropped.
        web.getWebViewClient().shouldOverrideUrlLoading(inner, "u?a=1&b&c=2=3");
        assertEquals("{\"a\":\"1\"}", bridge.getParams());
        // A URL with no '?' has no query, which gives an empty JSON object.
        web.getWebViewClient().shouldOverrideUrlLoading(inner, "u");
        assertEquals("{}", bridge.getParams());

        bridge.gotoMarkPage("http://m.example/one");
        // getNextStartedActivity removes each intent it returns, so a later check only sees
        // activities started afterwards.
        Intent one = shadowOf(app).getNextStartedActivity();
        assertEquals(MAMarkingForWapActivity.class.getName(), one.getComponent().getClassName());
        assertEquals("http://m.example/one", one.getStringExtra("marking_url"));
        // When the second argument is not JSON, the URL is passed on unchanged.
        bridge.gotoMarkPage("http://m.example/n", "not json");
        assertEquals("http://m.example/n", shadowOf(app).getNextStartedActivity().getStringExtra("marking_url"));
        // With no active network, neither overload starts an activity. Instead a toast shows
        // str_check_network, and the null check below depends on the earlier intents having been
        // consumed.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        bridge.gotoMarkPage("http://m.example/one");
        bridge.gotoMarkPage("http://m.example/n", "{\"x\":\"1\"}");
        assertNull(shadowOf(app).getNextStartedActivity());
        assertNotNull(TestSupport.findByText(ShadowToast.getLatestToast().getView(), app.getString(R.string.str_check_network)));

        // Two history entries give the view a page to go back to.
        web.pushEntryToHistory("http://m.example/first");
        web.pushEntryToHistory("http://m.example/second");
        bridge.gotoPreviousPage();
        // The looper is idled before counting, so work the bridge queued on the main thread has
        // run.
        ShadowLooper.idleMainLooper();
        assertEquals(1, web.getGoBackInvocations());
        bridge.gotoNextPage();
        ShadowLooper.idleMainLooper();
        assertEquals(1, web.getGoForwardInvocations());

        // exitApp shows a dialog and does nothing more until a button is pressed. Cancel leaves
        // the activity open, while confirm finishes it.
        bridge.exitApp();
        ShadowLooper.idleMainLooper();
        TestSupport.clickInLatestDialog(app.getString(R.string.str_cancel));
        assertFalse(activity.isFinishing());
        bridge.exitApp();
        ShadowLooper.idleMainLooper();
        TestSupport.clickInLatestDialog(app.getString(R.string.str_confirm));
        assertTrue(activity.isFinishing());
    }
}
