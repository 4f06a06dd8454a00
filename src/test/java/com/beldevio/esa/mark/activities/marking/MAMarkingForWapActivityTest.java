/*
 * Checks that MAMarkingForWapActivity loads the URL passed in its "marking_url" extra with ip,
 * port and project query parts appended, and that its WebView is configured as the test expects.
 * Each test builds the activity through open and reads the WebView's shadow. Values saved with
 * ABLocalConfig earlier in a test stay in place for every later open in that test, so the order of
 * saves decides each expected URL.
 */
package com.beldevio.esa.mark.activities.marking;

import android.app.Application;
import android.content.Intent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.beldevio.androidbase.utilities.ABLocalConfig;
import com.beldevio.esa.mark.R;
import com.beldevio.esa.mark.js.MAJSInterface;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 12: the WAP marking page loads the URL with ip and port appended from the saved settings and
 * the project from the language.
 */
@RunWith(RobolectricTestRunner.class)
public class MAMarkingForWapActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Starts the activity with the given URL as its "marking_url" extra and runs it through setup,
     * so the page has already loaded when the WebView is returned.
     */
    private WebView open(String url) {
        Intent intent = new Intent(app, MAMarkingForWapActivity.class).putExtra("marking_url", url);
        MAMarkingForWapActivity activity = Robolectric.buildActivity(MAMarkingForWapActivity.class, intent).setup().get();
        // The WebView is the first child of the container layout; the cast fails if the activity
        // puts anything else there first.
        return (WebView) ((FrameLayout) activity.findViewById(R.id.detail_content_web_view_container)).getChildAt(0);
    }

    /**
     * Builds the suffix the activity is expected to append, in this fixed order: ip, port,
     * project.
     */
    private static String part(String ip, String port, String project) {
        return "&ip=" + ip + "&port=" + port + "&project=" + project;
    }

    /** Default settings (marking.example, 80) in English, with the bridge on the loaded URL, no insecure content and no location. */
    @Test
    public void loadsUrlWithDefaultsAndBridge() throws Exception {
        WebView webView = open("http://m.example/mark?t=1");
        // With nothing saved, the activity falls back to marking.example and 80, and the default
        // language gives the project en/marking.
        String expected = "http://m.example/mark?t=1" + part("marking.example", "80", "en/marking");
        assertEquals(expected, shadowOf(webView).getLastLoadedUrl());
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, webView.getSettings().getMixedContentMode());
        // An array lets the lambda write the result. It starts as true, so the assertFalse below
        // passes only if the prompt callback really ran with allow set to false.
        boolean[] located = {true};
        shadowOf(webView).getWebChromeClient().onGeolocationPermissionsShowPrompt("http://m.example", (origin, allow, retain) -> located[0] = allow);
        assertFalse(located[0]);
        MAJSInterface bridge = (MAJSInterface) shadowOf(webView).getJavascriptInterface("android");
        // getParams parses the loaded URL's query, so it holds the caller's t=1 and also the
        // appended project.
        JSONObject params = new JSONObject(bridge.getParams());
        assertEquals("1", params.getString("t"));
        assertEquals("en/marking", params.getString("project"));
    }

    /** Saved address and port; the language alone picks the project, whatever PRODUCT_INDEX holds. */
    @Test
    public void projectFollowsLanguage() {
        ABLocalConfig.saveConfig(app, "marking_url", "10.0.0.5", ABLocalConfig.STRING_TYPE);
        ABLocalConfig.saveConfig(app, "marking_port", "8080", ABLocalConfig.STRING_TYPE);
        // Index 1 is saved with no language set, and the project is still en/marking.
        ABLocalConfig.saveConfig(app, "PRODUCT_INDEX", 1, ABLocalConfig.INTEGER_TYPE);
        assertEquals("u?a=1" + part("10.0.0.5", "8080", "en/marking"),
                shadowOf(open("u?a=1")).getLastLoadedUrl());

        ABLocalConfig.saveConfig(app, "PRODUCT_INDEX", 2, ABLocalConfig.INTEGER_TYPE);
        // The language is now zh_CN, which turns the project into plain marking although the index
        // changed to 2.
        ABLocalConfig.saveConfig(app, "LANGUAGE_LOCALE", "zh_CN", ABLocalConfig.STRING_TYPE);
        assertEquals("u?a=1" + part("10.0.0.5", "8080", "marking"),
                shadowOf(open("u?a=1")).getLastLoadedUrl());

        // LANGUAGE_LOCALE is still zh_CN from the earlier save, so resetting the index to 0 leaves
        // the project at marking.
        ABLocalConfig.saveConfig(app, "PRODUCT_INDEX", 0, ABLocalConfig.INTEGER_TYPE);
        assertEquals("u?a=1" + part("10.0.0.5", "8080", "marking"),
                shadowOf(open("u?a=1")).getLastLoadedUrl());
    }
}
