/*
 * Drives the app start through the manifest. The launcher intent opens MALoadingActivity, which
 * sizes its background from the screen width. After two seconds it starts MAHomeActivity in a new
 * task and finishes. A back press on the splash cancels that start. The main looper's clock is
 * advanced by hand, so the delays are checked without real waiting.
 */
package com.beldevio.esa.mark;

import android.content.Intent;

import com.beldevio.esa.mark.activities.MALoadingActivity;
import com.beldevio.esa.mark.activities.main.MAHomeActivity;
import com.beldevio.esa.mark.constants.MAAPIConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 1: the start through the manifest's application and launcher.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void splashOpensHomeAloneAfterTwoSeconds() {
        MAApplication application = (MAApplication) RuntimeEnvironment.getApplication();
        // With no test having changed it, the API base is the production server, and the list URL
        // is built on it.
        assertEquals(MAAPIConstants.CORE_SERVER_PRODUCTION, MAAPIConstants.getServer());
        assertEquals(MAAPIConstants.CORE_SERVER_PRODUCTION + "/common/app/getAppUrlList", MAAPIConstants.GET_APP_URL);

        Intent launcher = application.getPackageManager().getLaunchIntentForPackage(application.getPackageName());
        ActivityController<MALoadingActivity> splash = Robolectric.buildActivity(MALoadingActivity.class, launcher).setup();
        int screenWidth = application.getResources().getDisplayMetrics().widthPixels;
        assertEquals(screenWidth, splash.get().findViewById(R.id.iv_bg).getLayoutParams().width);
        // The background keeps a 320:484 ratio: on a 320 px wide screen it is 484 px high, and
        // integer division rounds down on other widths.
        assertEquals(screenWidth * 484 / 320, splash.get().findViewById(R.id.iv_bg).getLayoutParams().height);

        // At 1900 ms nothing has started yet. The next 100 ms reach the 2000 ms delay, so the home
        // intent appears only then.
        ShadowLooper.idleMainLooper(1900, TimeUnit.MILLISECONDS);
        assertNull(shadowOf(application).peekNextStartedActivity());
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);

        Intent home = shadowOf(application).getNextStartedActivity();
        assertEquals(MAHomeActivity.class.getName(), home.getComponent().getClassName());
        // Checked by bit mask, because other flags may be set on the intent as well.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertTrue(splash.get().isFinishing());
    }

    @Test
    public void backOnTheSplashCancelsHome() {
        MAApplication application = (MAApplication) RuntimeEnvironment.getApplication();
        ActivityController<MALoadingActivity> splash = Robolectric.buildActivity(MALoadingActivity.class).setup();
        splash.get().onBackPressed();
        // Three seconds of looper time run well past the two-second delay, yet no activity starts.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertNull(shadowOf(application).peekNextStartedActivity());
    }
}
