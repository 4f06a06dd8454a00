/*
 * Tests the editor for a custom entry's address and its link to the home screen. The editor gets
 * an AppUrlBean under the "data" extra and saves the confirmed address under define_marking_url_
 * plus the bean's id. confirm reads that key back after tapping confirm. The first test starts a
 * local server and a home already showing the old address, then checks that a confirm in the
 * editor makes the running home load the new one. setUp clears ABBroadCastManager's static
 * instance, so no manager built for an earlier test's application is reused, and re-enables bound
 * clicks.
 */
package com.beldevio.esa.mark.activities.main;

import android.app.Application;
import android.content.Intent;

import com.beldevio.androidbase.managers.broadcast.ABBroadCastManager;
import com.beldevio.androidbase.utilities.ABLocalConfig;
import com.beldevio.esa.mark.R;
import com.beldevio.esa.mark.TestSupport;
import com.beldevio.esa.mark.bean.AppUrlBean;

import coreapi.CoreApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 5: the custom address editor (MAAddressEditActivity) and the home screen that loads the
 * confirmed address.
 */
@RunWith(RobolectricTestRunner.class)
public class MAAddressEditActivityTest {

    /**
     * Set only by the test that needs a server; tearDown stops it when set.
     */
    private CoreApiServer server;

    @Before
    public void setUp() throws Exception {
        TestSupport.clearStatic(ABBroadCastManager.class, "instance");
        TestSupport.enableBoundClicks();
    }

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
    }

    /**
     * Job 5: the editor shows the saved address; confirm adds http://, saves it under
     * define_marking_url_<id>, closes, and the running home screen loads it.
     */
    @Test
    public void confirmedAddressIsSavedAndLoadedByHome() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        server = TestSupport.startServer();
        // PRIVACY_SHOW 1 skips the consent dialog and ESA_KEY 2 selects entry 2, so home starts by
        // loading that entry's saved address.
        ABLocalConfig.saveConfig(app, "PRIVACY_SHOW", 1, ABLocalConfig.INTEGER_TYPE);
        ABLocalConfig.saveConfig(app, "ESA_KEY", "2", ABLocalConfig.STRING_TYPE);
        ABLocalConfig.saveConfig(app, "define_marking_url_2", "http://old.test/mark", ABLocalConfig.STRING_TYPE);
        final MAHomeActivity home = Robolectric.buildActivity(MAHomeActivity.class).setup().get();
        // The web view field can still be null until home has set it up, so the condition checks
        // it before asking for the last loaded URL.
        TestSupport.waitFor(() -> home.detail_content_web_view != null
                && "http://old.test/mark".equals(shadowOf(home.detail_content_web_view).getLastLoadedUrl()));

        MAAddressEditActivity editor = editor("2");
        assertEquals("http://old.test/mark", editor.et_url.getText().toString());
        assertEquals("http://new.test/mark", confirm(editor, "new.test/mark"));

        assertTrue(editor.isFinishing());
        // The running home loads the new address without a restart, after only the confirm and one
        // looper idle.
        assertEquals("http://new.test/mark", shadowOf(home.detail_content_web_view).getLastLoadedUrl());
    }

    /**
     * Rule: http:// and https:// are kept and spaces trimmed; a blank field shows the
     * str_input_address alert, saves nothing and stays open; a closed editor leaves no receiver.
     */
    @Test
    public void schemeIsKeptAndBlankFieldAlerts() {
        assertEquals("https://a.test/x", confirm(editor("7"), "  https://a.test/x  "));
        assertEquals("http://b.test", confirm(editor("7"), "http://b.test"));

        MAAddressEditActivity blank = editor("8");
        // Null means nothing was saved under define_marking_url_8.
        assertNull(confirm(blank, "   "));
        assertFalse(blank.isFinishing());
        assertNotNull(TestSupport.findByText(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                blank.getString(R.string.str_input_address)));

        // Counts receivers before one more editor is built from the same intent and destroyed. An
        // equal count afterwards means the editor unregisters what it registered.
        int receivers = shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().size();
        Robolectric.buildActivity(MAAddressEditActivity.class, blank.getIntent()).setup().destroy();
        assertEquals(receivers, shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().size());
    }

    private static MAAddressEditActivity editor(String id) {
        AppUrlBean bean = new AppUrlBean();
        bean.setId(id);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MAAddressEditActivity.class)
                .putExtra("data", bean);
        return Robolectric.buildActivity(MAAddressEditActivity.class, intent).setup().get();
    }

    /** Types the text, taps confirm, and returns the address then saved for the editor's entry. */
    private static String confirm(MAAddressEditActivity editor, String text) {
        editor.et_url.setText(text);
        editor.findViewById(R.id.btn_confirm).performClick();
        ShadowLooper.idleMainLooper();
        // The id comes from the editor's own intent, so the key read matches the one the editor
        // saved under.
        String id = ((AppUrlBean) editor.getIntent().getSerializableExtra("data")).getId();
        return (String) ABLocalConfig.readConfig(editor, "define_marking_url_" + id, null, ABLocalConfig.STRING_TYPE);
    }
}
