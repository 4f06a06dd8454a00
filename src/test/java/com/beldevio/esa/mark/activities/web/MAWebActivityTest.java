/*
 * Drives MAWebActivity under Robolectric with an intent carrying a title and a URL. It then
 * inspects the activity's views, the WebView it puts in its container, and the clients attached to
 * that WebView. The webView helper re-reads the container's first child each time, because a
 * refresh replaces the WebView. chooseInMoreMenu opens the more-menu popup and clicks one row by
 * position.
 */
package com.beldevio.esa.mark.activities.web;

import android.webkit.WebViewClient;
import android.webkit.WebSettings;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.beldevio.esa.mark.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 14: the web page shows its title, loads its URL, and its more-menu refreshes or closes.
 */
@RunWith(RobolectricTestRunner.class)
public class MAWebActivityTest {

    private static final String URL = "http://web.example/policy";

    /**
     * Reads child 0 of the container, so it assumes the page's WebView sits at index 0; call it
     * again after a refresh instead of keeping an old reference.
     */
    private static WebView webView(MAWebActivity activity) {
        return (WebView) ((FrameLayout) activity.findViewById(R.id.detail_content_web_view_container)).getChildAt(0);
    }

    private static void chooseInMoreMenu(MAWebActivity activity, int item) {
        activity.findViewById(R.id.ll_navMoreLayout).performClick();
        // Runs the click's posted work so the popup is showing before Robolectric is asked for the
        // latest popup window.
        ShadowLooper.idleMainLooper();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = (ListView) popup.getContentView();
        // Builds the row view from the adapter and passes the position as both position and id; in
        // the test below row 0 is refresh and row 1 is close.
        list.performItemClick(list.getAdapter().getView(item, null, list), item, item);
        ShadowLooper.idleMainLooper();
    }

    /** Title and URL from the intent, with the bridge, no insecure content, no location, other hosts left to the browser; "refresh" loads the URL in a new WebView, "close" finishes. */
    @Test
    public void showsTitleLoadsUrlAndMoreMenuRefreshesOrCloses() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MAWebActivity.class)
                .putExtra("title", "Policy").putExtra("url", URL);
        MAWebActivity activity = Robolectric.buildActivity(MAWebActivity.class, intent).setup().get();
        assertEquals("Policy", ((TextView) activity.findViewById(R.id.tv_navTitle)).getText().toString());
        WebView first = webView(activity);
        assertEquals(URL, shadowOf(first).getLastLoadedUrl());
        assertNotNull(shadowOf(first).getJavascriptInterface("android"));
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, first.getSettings().getMixedContentMode());
        // Starts as true so the check below fails unless the prompt callback is actually invoked
        // with allow false.
        boolean[] located = {true};
        shadowOf(first).getWebChromeClient().onGeolocationPermissionsShowPrompt(URL, (origin, allow, retain) -> located[0] = allow);
        assertFalse(located[0]);
        WebViewClient client = shadowOf(first).getWebViewClient();
        // A URL on the same host returns false, so the WebView loads it itself; another host
        // returns true and is handed out as an ACTION_VIEW intent.
        assertFalse(client.shouldOverrideUrlLoading(first, URL + "/more"));
        assertTrue(client.shouldOverrideUrlLoading(first, "http://other.example/"));
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());

        chooseInMoreMenu(activity, 0);
        WebView second = webView(activity);
        // Identity, not equality: refresh must build a new WebView, and the old one must be
        // destroyed.
        assertNotSame(first, second);
        assertEquals(URL, shadowOf(second).getLastLoadedUrl());
        assertTrue(shadowOf(first).wasDestroyCalled());
        assertFalse(activity.isFinishing());

        chooseInMoreMenu(activity, 1);
        assertTrue(activity.isFinishing());
    }
}
