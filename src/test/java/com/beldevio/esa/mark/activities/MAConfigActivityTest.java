/*
 * Tests the config screen and its five fields: school address and port, exam address and port, and
 * the core server. The fields come from saved settings or defaults and are saved on enter. Each
 * test builds the screen with start, sets the fields through fill, then taps enter and idles the
 * main looper. It reads saved values through ABLocalConfig and started activities through the
 * application's shadow. Alerts are found by searching the latest dialog's views for the expected
 * string. setUp re-enables ButterKnife's bound clicks, so the enter button is not left ignored by
 * an earlier test.
 */
package com.beldevio.esa.mark.activities;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.beldevio.androidbase.utilities.ABLocalConfig;
import com.beldevio.esa.mark.R;
import com.beldevio.esa.mark.TestSupport;
import com.beldevio.esa.mark.activities.main.MAHomeActivity;
import com.beldevio.esa.mark.constants.MAAPIConstants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 10: the config screen (MAConfigActivity).
 */
@RunWith(RobolectricTestRunner.class)
public class MAConfigActivityTest {

    /**
     * Robolectric builds a fresh application for each test, so settings saved here do not carry
     * over into the next test.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestSupport.enableBoundClicks();
    }

    /**
     * Job 10: the default fields are shown; enter saves the school and exam address and port and
     * the core server, points the API at it, and opens home.
     */
    @Test
    public void enterSavesSettingsAndOpensHome() {
        MAConfigActivity config = start();
        // With nothing saved, defaults fill all five fields: marking.example and port 80 twice,
        // then the production core server.
        assertEquals("marking.example 80 marking.example 80 " + MAAPIConstants.CORE_SERVER_PRODUCTION, fields(config));

        // The core address has spaces on both sides. The checks below show they are trimmed before
        // saving and before the API URLs are rebuilt.
        fill(config, "school.test", "8080", "exam.test", "8081", " http://127.0.0.1:9/service ");
        enter(config);

        assertEquals("school.test", saved("school_marking_url"));
        assertEquals("8080", saved("school_marking_port"));
        assertEquals("exam.test", saved("exam_marking_url"));
        assertEquals("8081", saved("exam_marking_port"));
        assertEquals("http://127.0.0.1:9/service", saved("CORE_SERVER_URL"));
        // The API URLs are rebuilt on the new core server, here with the check-version path
        // appended.
        assertEquals("http://127.0.0.1:9/service/mobile/version/checkVersion", MAAPIConstants.CHECK_VERSION);
        Intent home = shadowOf(app).getNextStartedActivity();
        assertEquals(MAHomeActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(config.isFinishing());
    }

    /**
     * Rule: with config_version 2 the saved settings are shown (an empty one as its default);
     * otherwise the defaults are written over them first.
     */
    @Test
    public void fieldsComeFromSavedSettingsOrDefaults() {
        // config_version 2 marks the saved settings as current, so they are shown as stored,
        // except the empty school port, which shows its default 80.
        save("config_version", "2");
        save("school_marking_url", "s.test");
        save("school_marking_port", "");
        save("exam_marking_url", "e.test");
        save("exam_marking_port", "81");
        save("CORE_SERVER_URL", "http://core.test");
        assertEquals("s.test 80 e.test 81 http://core.test", fields(start()));

        // With version 1 the defaults overwrite the saved addresses and ports and the version is
        // raised to 2. CORE_SERVER_URL keeps its saved value.
        save("config_version", "1");
        assertEquals("marking.example 80 marking.example 80 http://core.test", fields(start()));
        assertEquals("marking.example", saved("school_marking_url"));
        assertEquals("2", saved("config_version"));
    }

    /**
     * Rule: the fields are checked in order (school address and port, exam address and port, core
     * server), a blank one alerts, and nothing is saved nor opened.
     */
    @Test
    public void eachEmptyFieldAlertsInOrder() {
        MAConfigActivity config = start();
        // A field holding only spaces counts as blank, the same as an empty one.
        fill(config, " ", "", "", "", "");
        enter(config);
        assertAlert(config, R.string.str_input_school_ip);
        // Each round fills one more field than the last, so the alert moves on to the next field
        // in the checking order.
        fill(config, "s", " ", "", "", "");
        enter(config);
        assertAlert(config, R.string.str_input_school_port);
        fill(config, "s", "1", "", "", "");
        enter(config);
        assertAlert(config, R.string.str_input_exam_ip);
        fill(config, "s", "1", "e", "", "");
        enter(config);
        assertAlert(config, R.string.str_input_exam_port);
        fill(config, "s", "1", "e", "2", " ");
        enter(config);
        assertAlert(config, R.string.str_input_version_ip);

        // Still the default written at start, so none of the refused enters saved anything.
        assertEquals("marking.example", saved("school_marking_url"));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** Rule: with no network, enter shows the str_check_network alert and does not open home. */
    @Test
    public void noNetworkAlerts() {
        // Null active network info reads as offline. All fields still hold valid defaults, so only
        // the network check can stop enter.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        MAConfigActivity config = start();
        enter(config);
        assertAlert(config, R.string.str_check_network);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** Starts the screen and drops the camera permission request it makes. */
    private MAConfigActivity start() {
        // setup runs the activity to resumed, and its permission request is recorded as a started
        // activity. Clearing it here leaves later next-started checks to see only home.
        MAConfigActivity config = Robolectric.buildActivity(MAConfigActivity.class).setup().get();
        shadowOf(app).clearNextStartedActivities();
        return config;
    }

    private void save(String key, String value) {
        ABLocalConfig.saveConfig(app, key, value, ABLocalConfig.STRING_TYPE);
    }

    private String saved(String key) {
        // The null default makes an unsaved key read as null.
        return (String) ABLocalConfig.readConfig(app, key, null, ABLocalConfig.STRING_TYPE);
    }

    /** The five fields, joined by spaces. */
    private static String fields(MAConfigActivity c) {
        // Joined with spaces, so the expected strings read in field order: school address, school
        // port, exam address, exam port, core server.
        return c.et_url.getText() + " " + c.et_port.getText() + " " + c.et_url2.getText() + " "
                + c.et_port2.getText() + " " + c.et_url3.getText();
    }

    private static void fill(MAConfigActivity config, String ip, String port, String ip2, String port2, String core) {
        config.et_url.setText(ip);
        config.et_port.setText(port);
        config.et_url2.setText(ip2);
        config.et_port2.setText(port2);
        config.et_url3.setText(core);
    }

    private static void enter(MAConfigActivity config) {
        config.findViewById(R.id.btn_enter).performClick();
        // Idling lets anything the click posted to the main looper run before the checks.
        ShadowLooper.idleMainLooper();
    }

    private static void assertAlert(MAConfigActivity config, int text) {
        assertNotNull(TestSupport.findByText(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                config.getString(text)));
    }
}
