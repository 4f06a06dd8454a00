/*
 * Exercises MAVersionChecker against a local CoreApiServer whose version response is read from a
 * temporary file, which each test rewrites through serveVersion before a check runs. Checks start
 * either from MAHomeActivity's start, with PRIVACY_SHOW saved first, or directly through check.
 * check gathers the callback's outcome in a shared list and waits for exactly one entry. Dialogs
 * are read through Robolectric's alert-dialog shadows, and their Update and Cancel buttons are
 * clicked to follow the download and the finishing of the host activity.
 */
package com.beldevio.esa.mark.common;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;

import com.beldevio.androidbase.utilities.ABLocalConfig;
import com.beldevio.esa.mark.R;
import com.beldevio.esa.mark.TestSupport;
import com.beldevio.esa.mark.activities.main.MAHomeActivity;
import com.beldevio.esa.mark.bean.VersionCheckBean;
import com.beldevio.esa.mark.constants.MAAPIConstants;

import coreapi.CoreApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 8: the version check (MAVersionChecker) against the core API stand-in, serving version data
 * from a temporary file.
 */
@RunWith(RobolectricTestRunner.class)
public class MAVersionCheckerTest {

    /**
     * Gives each test a fresh directory that is deleted afterwards, so a version file written by
     * one test never reaches the next.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private File versionFile;
    private CoreApiServer server;
    /**
     * Filled by the callback that check registers and cleared at the start of every check, so it
     * only ever holds the current call's outcome.
     */
    private final List<Object> results = new ArrayList<>();
    /**
     * Passed as the needDownload flag of every check; it stays true unless a test sets it false to
     * see the result reported without a dialog.
     */
    private boolean needDownload = true;

    @Before
    public void setUp() throws Exception {
        TestSupport.enableBoundClicks();
        File root = CoreApiServer.defaultRoot();
        versionFile = temp.newFile("version.json");
        // Entries and files come from the default root but the version response comes from
        // versionFile, so each serveVersion write changes what checkVersion answers without
        // restarting the server.
        server = new CoreApiServer(new File(root, "data/entries.json"), versionFile, new File(root, "files")).start();
        // Must run before any activity or checker is built, since the requests go to whatever base
        // URL the constants hold.
        MAAPIConstants.setServer(server.getBaseUrl());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Job 8: the home screen posts checkVersion with the device fields; a higher version shows the
     * server's title and content, and Update downloads the file into the app's files dir.
     */
    @Test
    public void higherVersionOnHomeShowsDialogAndDownloads() throws Exception {
        // Version code 2 is above the app's own code 1, so it counts as new; force 0 keeps the
        // update optional.
        serveVersion("2", "New version", "Fixes", "0");
        ABLocalConfig.saveConfig(RuntimeEnvironment.getApplication(), "PRIVACY_SHOW", 1, ABLocalConfig.INTEGER_TYPE);
        final MAHomeActivity home = Robolectric.buildActivity(MAHomeActivity.class).setup().get();
        // The check completes asynchronously, so the test polls for the dialog instead of
        // asserting at once.
        TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);

        // findFirst().get() throws if no checkVersion POST was recorded; the recorded line ends
        // with the form body after its last space, which is then split on "&".
        String request = server.getRequests().stream()
                .filter(r -> r.startsWith("POST /service/mobile/version/checkVersion ")).findFirst().get();
        // containsAll ignores order and extra fields; the request line is the failure message, so
        // a mismatch shows what was actually sent.
        assertTrue(request, Arrays.asList(request.substring(request.lastIndexOf(' ') + 1).split("&")).containsAll(Arrays.asList(
                "appKey=20000", "platform=Android", "sdk=" + Build.VERSION.SDK, "model=" + Build.MODEL,
                "brand=" + Build.BRAND, "version=1", "versionName=1.0.0")));

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("New version", shadowOf(dialog).getTitle().toString());
        assertEquals("Fixes", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The file name matches the last path segment of the url that serveVersion writes.
        final File apk = new File(home.getFilesDir(), "app-release.apk");
        TestSupport.waitFor(apk::isFile);
        // Comparing every byte with the server's copy proves the download is complete and
        // unaltered.
        assertArrayEquals(Files.readAllBytes(new File(CoreApiServer.defaultRoot(), "files/app-release.apk").toPath()),
                Files.readAllBytes(apk.toPath()));
    }

    /** Job 8: a tap on the home screen's version label with no newer version shows "latest version". */
    @Test
    public void tapOnVersionLabelShowsLatestVersion() throws Exception {
        // Version code 1 equals the app's own code, so nothing is new.
        serveVersion("1", "Same", "Same", "0");
        ABLocalConfig.saveConfig(RuntimeEnvironment.getApplication(), "PRIVACY_SHOW", 1, ABLocalConfig.INTEGER_TYPE);
        final MAHomeActivity home = Robolectric.buildActivity(MAHomeActivity.class).setup().get();
        // The manual check's "latest" message shows in a plain dialog found by its text, not in an
        // AlertDialog, so no AlertDialog may exist afterwards.
        home.findViewById(R.id.tv_version).performClick();
        final String latest = home.getString(R.string.str_version_lastest);
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && TestSupport.findByText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), latest) != null);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    /**
     * Rule: only a higher numeric version code counts as new (with the default title and content
     * when the server gives none); equal and non-numeric give null, a server error the failure; a
     * check without download reports the new version alone and shows no dialog.
     */
    @Test
    public void onlyAHigherVersionCodeIsNew() throws Exception {
        // A plain Activity suffices because check calls the checker directly, without the home
        // screen.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        serveVersion("1", "t", "c", "0");
        assertNull(check(activity));
        // "v2" is not numeric and gives null; serveVersion strips only the name's non-digits, so
        // the name would read 1.0.2 while the code stays "v2".
        serveVersion("v2", "t", "c", "0");
        assertNull(check(activity));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // A JSON array in place of the version object reaches the callback as didCheckFailed,
        // which check turns into "failed".
        Files.write(versionFile.toPath(), "[]".getBytes(StandardCharsets.UTF_8));
        assertEquals("failed", check(activity));

        // Empty title and content make the dialog use the default title and a message built around
        // the name: first string, then "1.0.3", then last string.
        serveVersion("3", "", "", "0");
        assertEquals("1.0.3", ((VersionCheckBean) check(activity)).getVersionName());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.str_found_new_version_title), shadowOf(dialog).getTitle().toString());
        assertEquals(activity.getString(R.string.str_found_new_version_first) + "1.0.3"
                + activity.getString(R.string.str_found_new_version_last), shadowOf(dialog).getMessage().toString());

        // The bean still arrives, but the latest dialog is the same object as before, which proves
        // no new dialog was shown.
        needDownload = false;
        assertEquals("1.0.3", ((VersionCheckBean) check(activity)).getVersionName());
        assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
    }

    /**
     * Rule: home's start asks for the storage permission; once it is granted, cancelling a forced
     * update (force 1) finishes home, while cancelling an unforced one only dismisses the dialog.
     */
    @Test
    public void cancelFinishesOnlyAForcedUpdate() throws Exception {
        // force 1 marks the update as forced.
        serveVersion("2", "t", "c", "1");
        ABLocalConfig.saveConfig(RuntimeEnvironment.getApplication(), "PRIVACY_SHOW", 1, ABLocalConfig.INTEGER_TYPE);
        MAHomeActivity home = Robolectric.buildActivity(MAHomeActivity.class).setup().get();
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(home).getLastRequestedPermission().requestedPermissions);
        // The dialog is awaited only after this grant, so the check's dialog follows the
        // permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        cancelLatestDialog();
        assertTrue(home.isFinishing());

        serveVersion("2", "t", "c", "0");
        // A separate Activity hosts the unforced check, so the already finishing home screen
        // cannot affect the result.
        Activity free = Robolectric.buildActivity(Activity.class).setup().get();
        check(free);
        cancelLatestDialog();
        assertFalse(free.isFinishing());
    }

    /**
     * Overwrites versionFile with one version object. versionName is "1.0." plus the digits of
     * version: "3" gives 1.0.3 and "v2" gives 1.0.2. Title and content are inserted without
     * escaping, so they must contain no quotes, and force is inserted as a bare number.
     */
    private void serveVersion(String version, String title, String content, String force) throws Exception {
        String json = "{\"version\":\"" + version + "\",\"versionName\":\"1.0." + version.replaceAll("\\D", "")
                + "\",\"title\":\"" + title + "\",\"content\":\"" + content
                + "\",\"url\":\"${base}/files/app-release.apk\",\"force\":" + force + "}";
        Files.write(versionFile.toPath(), json.getBytes(StandardCharsets.UTF_8));
    }

    /** Runs one check and returns what the callback got: the bean, null, or "failed". */
    private Object check(Activity activity) throws Exception {
        results.clear();
        MAVersionChecker.getInstance().startCheckVersion(activity, needDownload, new MAVersionChecker.MAVersionCheckerCallback() {
            @Override
            public void didCheckNewVersion(VersionCheckBean versionCheckBean) {
                results.add(versionCheckBean);
            }

            @Override
            public void didCheckFailed() {
                results.add("failed");
            }
        });
        // Waits for the first callback, then demands exactly one entry, so a check that reported
        // both outcomes by then fails.
        TestSupport.waitFor(() -> !results.isEmpty());
        assertEquals(1, results.size());
        // The bean for a new version, null for none, or the "failed" marker.
        return results.get(0);
    }

    private static void cancelLatestDialog() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Fails with a clear assertion instead of a NullPointerException when no dialog was shown.
        assertNotNull(dialog);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Cancel must dismiss the dialog whether the update was forced or not; only the finishing
        // of the activity differs.
        assertFalse(dialog.isShowing());
    }
}
