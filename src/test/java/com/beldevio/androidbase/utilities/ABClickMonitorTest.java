package com.beldevio.androidbase.utilities;

import android.content.Context;

import com.beldevio.esa.mark.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.*;

/**
 * Job 16: the click monitor's windows.
 */
@RunWith(RobolectricTestRunner.class)
public class ABClickMonitorTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private ABClickMonitor monitor;

    @Before
    public void freshMonitor() throws Exception {
        TestSupport.clearStatic(ABClickMonitor.class, "instance");
        monitor = ABClickMonitor.getInstance();
    }

    @After
    public void dropSingleton() throws Exception {
        TestSupport.clearStatic(ABClickMonitor.class, "instance");
    }

    /** The first click only warns with a toast; a second one within 2 s passes; after 2 s it is the first again. */
    @Test
    public void doubleClickPassesOnlyWithinTwoSeconds() {
        assertFalse(monitor.monitorDoubleClick(app, 222, "press again"));
        assertEquals("press again", ShadowToast.getTextOfLatestToast());
        ShadowLooper.idleMainLooper(1900, TimeUnit.MILLISECONDS);
        assertTrue(monitor.monitorDoubleClick(app, 222, "press again"));
        assertFalse(monitor.monitorDoubleClick(app, 223, "other"));
        ShadowLooper.idleMainLooper(2001, TimeUnit.MILLISECONDS);
        assertFalse(monitor.monitorDoubleClick(app, 222, "press again"));
        assertEquals(3, ShadowToast.shownToastCount());
    }

    /** Each flag's window ends 2 s after its own click, whatever other flags are clicked meanwhile. */
    @Test
    public void otherFlagsDoNotKeepAWindowOpen() {
        assertFalse(monitor.monitorDoubleClick(app, 1, "press again"));
        assertFalse(monitor.monitorDoubleClick(app, 5, "press again"));
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertFalse(monitor.monitorDoubleClick(app, 1, "press again"));
    }

    /** limitDoubleClick lets one click through per window; monitorClick is true at the given count, with its toast. */
    @Test
    public void limitAndCountedClicks() {
        assertTrue(monitor.limitDoubleClick(7, 500));
        assertFalse(monitor.limitDoubleClick(7, 500));
        assertTrue(monitor.limitDoubleClick(8, 500));
        ShadowLooper.idleMainLooper(501, TimeUnit.MILLISECONDS);
        assertTrue(monitor.limitDoubleClick(7, 500));

        assertFalse(monitor.monitorClick(app, 9, "third", 3));
        assertFalse(monitor.monitorClick(app, 9, "third", 3));
        assertEquals(0, ShadowToast.shownToastCount());
        assertTrue(monitor.monitorClick(app, 9, "third", 3));
        assertEquals("third", ShadowToast.getTextOfLatestToast());
        ShadowLooper.idleMainLooper(1001, TimeUnit.MILLISECONDS);
        assertFalse(monitor.monitorClick(app, 9, "third", 3));
        assertFalse(monitor.monitorClick(app, 9, "third", 3));
    }
}
