package com.beldevio.esa.mark;

import android.app.Dialog;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.view.ViewGroup;
import android.widget.TextView;

import com.beldevio.esa.mark.constants.MAAPIConstants;

import butterknife.internal.DebouncingOnClickListener;
import coreapi.CoreApiServer;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.fail;

/**
 * Shared steps of the tests: the core API stand-in, waiting for answers from other threads, and
 * finding a view by its text.
 */
public class TestSupport {

    /**
     * Starts the core API stand-in with its default data and points the app at it.
     */
    public static CoreApiServer startServer() throws Exception {
        CoreApiServer server = CoreApiServer.withDefaults().start();
        MAAPIConstants.setServer(server.getBaseUrl());
        return server;
    }

    /**
     * Runs the main looper until the condition holds, for at most 20 s.
     */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > deadline) {
                fail("condition not reached in time");
            }
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }

    /**
     * The view under root whose text is the given one, or null.
     */
    public static View findByText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findByText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Clicks the view with the given text in the latest dialog, then runs the main looper.
     */
    public static void clickInLatestDialog(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View view = findByText(dialog.getWindow().getDecorView(), text);
        if (view == null) {
            fail("no \"" + text + "\" in the latest dialog");
        }
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Clears a static field. Robolectric builds a new application for each test but keeps the
     * classes, so a singleton of an earlier test (e.g. one holding that test's context) is dropped
     * with this before the next test uses it.
     */
    public static void clearStatic(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    /**
     * ButterKnife's click debouncing is a static flag that a click re-enables only through the
     * main looper; a test that ended without running it would leave bound clicks ignored.
     */
    public static void enableBoundClicks() throws Exception {
        Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
    }

    /** A request for the WebViewClient's error callbacks. */
    public static WebResourceRequest request(final String url, final boolean mainFrame) {
        return new WebResourceRequest() {
            public android.net.Uri getUrl() { return android.net.Uri.parse(url); }
            public boolean isForMainFrame() { return mainFrame; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }
}
