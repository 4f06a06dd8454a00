/*
 * Tests the home screen: privacy consent, the marking-entry list from server or cache, opening an
 * entry in the embedded WebView, the language switch and the config panel. Most tests start home
 * through build, which saves consent and optionally a cached list. The API points at DEAD_SERVER,
 * so no list arrives unless a test starts a CoreApiServer. Rows are read and tapped through the
 * list adapter's views. The page is the first child of the web view container, and dialogs are
 * searched by their text. setUp clears static singletons and tearDown stops any server.
 */
package com.beldevio.esa.mark.activities.main;

import android.webkit.WebSettings;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.text.Html;
import android.text.Spanned;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.beldevio.androidbase.utilities.ABClickMonitor;
import com.beldevio.androidbase.utilities.ABLocalConfig;
import com.beldevio.esa.mark.R;
import com.beldevio.esa.mark.TestSupport;
import com.beldevio.esa.mark.activities.web.MAWebActivity;
import com.beldevio.esa.mark.bean.AppUrlBean;
import com.beldevio.esa.mark.common.MAVersionChecker;
import com.beldevio.esa.mark.constants.MAAPIConstants;
import com.beldevio.esa.mark.constants.MAUrlConstants;
import com.beldevio.esa.mark.event.HrefSpan;
import com.beldevio.esa.mark.js.MAJSInterface;
import com.beldevio.esa.mark.util.LanguageUtil;
import com.tencent.bugly.crashreport.CrashReport;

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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home screen: privacy consent (job 2), the marking-entry list (job 3), opening an entry in
 * the embedded page (job 4), the language switch (job 7) and the config panel (job 9).
 */
@RunWith(RobolectricTestRunner.class)
public class MAHomeActivityTest {

    /**
     * Port 1 on loopback, so list and version requests get no answer and home falls back to its
     * cache or its defaults.
     */
    private static final String DEAD_SERVER = "http://127.0.0.1:1/service";
    private static final String EN_URL = "http://en.example/marking";
    private static final String CUSTOM_URL = "http://custom.example/marking";
    /** A cached list: both languages, custom, Chinese only, English only. */
    private static final String CACHE = "{\"code\":1000,\"data\":["
            + "{\"id\":\"1\",\"title\":\"阅卷\",\"title_en\":\"Marking\",\"url\":\"http://zh.example/marking\",\"url_en\":\"" + EN_URL + "\",\"editable\":\"0\"},"
            + "{\"id\":\"2\",\"title\":\"自定义\",\"title_en\":\"Custom\",\"url\":\"\",\"url_en\":\"\",\"editable\":\"1\"},"
            + "{\"id\":\"3\",\"title\":\"成绩\",\"title_en\":\"Scores\",\"url\":\"http://zh.example/scores\",\"url_en\":\"\",\"editable\":\"0\"},"
            + "{\"id\":\"4\",\"title\":\"报告\",\"title_en\":\"Reports\",\"url\":\"\",\"url_en\":\"http://en.example/reports\",\"editable\":\"0\"}]}";

    /**
     * A new folder for each test holds the response files made by write and serves as the root of
     * the private startServer.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Application app;
    /**
     * Set only by tests that start a server; tearDown stops it when set.
     */
    private CoreApiServer server;

    /**
     * Drops state kept across tests: the back-click monitor, the version checker, and ButterKnife's
     * static click debouncer (an earlier click whose re-enable never ran would swallow this test's).
     */
    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        TestSupport.clearStatic(ABClickMonitor.class, "instance");
        TestSupport.clearStatic(MAVersionChecker.class, "instance");
        TestSupport.enableBoundClicks();
        // Every test begins against the server that gives no answer; tests that need answers
        // replace it through a started server.
        MAAPIConstants.setServer(DEAD_SERVER);
    }

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
    }

    /** Job 2: the first start asks for consent; "agree" saves it, checks the version, starts the crash report, and the list loads. */
    @Test
    public void privacyConsentAgreeSavesChecksVersionAndLoadsList() throws Exception {
        // Uses TestSupport.startServer with its default data, not the private startServer below.
        server = TestSupport.startServer();
        String tip = Html.fromHtml(app.getString(R.string.str_privacyPolicyTip)).toString();
        MAHomeActivity home = Robolectric.buildActivity(MAHomeActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(TestSupport.findByText(dialog.getWindow().getDecorView(), "Privacy Policy"));
        assertEquals(tip, policyText(dialog).getText().toString());
        // The list is requested while the consent dialog is still up, but the version check waits
        // for "Agree".
        TestSupport.waitFor(() -> requests("getAppUrlList") == 1);
        assertEquals(0, requests("checkVersion"));

        TestSupport.clickInLatestDialog("Agree");
        assertFalse(dialog.isShowing());
        assertEquals(1, ABLocalConfig.readConfig(app, "PRIVACY_SHOW", 0, ABLocalConfig.INTEGER_TYPE));
        // Agreeing sets the crash report's appKey user data to 20000, the same key that list
        // requests send.
        assertEquals("20000", CrashReport.getUserData(app, "appKey"));
        TestSupport.waitFor(() -> requests("checkVersion") == 1);
        assertTrue(server.getRequests().toString().contains("POST /service/mobile/version/checkVersion"));
        TestSupport.waitFor(() -> titles(home).size() == 3);
        assertFalse(home.isFinishing());
    }

    /** Job 2: the link opens the policy of the current language; "do not use" leaves without saving consent. */
    @Test
    public void privacyLinkOpensPolicyOfLanguageAndDoNotUseFinishes() {
        // A cached list gives home rows to show. The first link is opened in the default locale,
        // which yields the English policy.
        ABLocalConfig.saveConfig(app, "CACHE_MARKING_ENTRY", CACHE, ABLocalConfig.STRING_TYPE);
        assertEquals(MAUrlConstants.WEB_URL_PRIVACY_EN, openPrivacyLink().getStringExtra("url"));

        // After the switch to Chinese the link opens the Chinese policy URL, with the title taken
        // from the string resource.
        LanguageUtil.setLocale(app, LanguageUtil.LOCALE_CHINESE);
        Intent web = openPrivacyLink();
        assertEquals(MAWebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(MAUrlConstants.WEB_URL_PRIVACY, web.getStringExtra("url"));
        assertEquals(app.getString(R.string.str_privacyPolicy), web.getStringExtra("title"));

        // The label is read after the locale switch, so it is the Chinese text the dialog shows.
        String doNotUse = app.getString(R.string.str_doNotUse);
        MAHomeActivity home = Robolectric.buildActivity(MAHomeActivity.class).setup().get();
        TestSupport.clickInLatestDialog(doNotUse);
        assertTrue(home.isFinishing());
        // Consent reads as its default 0, since "do not use" saved nothing.
        assertEquals(0, ABLocalConfig.readConfig(app, "PRIVACY_SHOW", 0, ABLocalConfig.INTEGER_TYPE));
    }

    /** Job 3: the list comes from the server (POST with the app key), is cached, and the cache is shown at the next start. */
    @Test
    public void entryListFromServerIsShownCachedAndShownAtNextStart() throws Exception {
        // entries.json from the default data root yields the three rows whose titles are checked
        // below.
        server = startServer(new File(CoreApiServer.defaultRoot(), "data/entries.json"));
        MAHomeActivity home = startHome(null);
        TestSupport.waitFor(() -> titles(home).size() == 3);
        assertEquals(Arrays.asList("阅卷系统", "自定义", "成绩查询"), titles(home));
        // A recorded request line holds the method, the path and the form body, with appKey=20000
        // first.
        assertTrue(server.getRequests().contains("POST /service/common/app/getAppUrlList appKey=20000&"));
        String cache = (String) ABLocalConfig.readConfig(app, "CACHE_MARKING_ENTRY", "", ABLocalConfig.STRING_TYPE);
        assertTrue(cache.contains("\"code\":1000") && cache.contains("成绩查询"));

        // With the server stopped, a second home has only the cache to draw on, and it shows the
        // same three titles.
        server.stop();
        assertEquals(Arrays.asList("阅卷系统", "自定义", "成绩查询"), titles(startHome(null)));
    }

    /** Job 3: without a cache (and no answer) the two default entries show; their lack of English forces Chinese and hides the language switch. */
    @Test
    public void noCacheShowsTheTwoDefaultEntriesInChinese() {
        MAHomeActivity home = startHome(null);
        // Neither default entry has an English title, so the locale becomes Chinese, the language
        // switch hides and the config button shows its Chinese label.
        assertEquals(Arrays.asList("ESA", "自定义"), titles(home));
        assertEquals("zh", LanguageUtil.getLocale(app).getLanguage());
        assertEquals(View.GONE, home.findViewById(R.id.ll_change_language).getVisibility());
        assertEquals("切换入口", ((TextView) home.findViewById(R.id.btn_config)).getText().toString());
    }

    /** Job 3: pulling the list down asks the server again. */
    @Test
    public void pullToRefreshRequestsTheListAgain() throws Exception {
        server = startServer(new File(CoreApiServer.defaultRoot(), "data/entries.json"));
        MAHomeActivity home = startHome(null);
        TestSupport.waitFor(() -> titles(home).size() == 3);
        assertEquals(1, requests("getAppUrlList"));

        // The drag runs from y 10 to 410 in 50 px steps, with event times rising from the same
        // start, and ends with a lift at 410. The test expects this to start a second list
        // request.
        View pull = home.findViewById(R.id.pull_to_refresh);
        long t = SystemClock.uptimeMillis();
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
        for (int y = 60; y <= 410; y += 50) {
            pull.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 50, y, 0));
        }
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 50, 410, 0));
        TestSupport.waitFor(() -> requests("getAppUrlList") == 2);
    }

    /** Job 3: a failed request with no list shows the exit/reload dialog; reload asks again, exit leaves. */
    @Test
    public void listFailureDialogReloadsAndExits() throws Exception {
        // The cached list is valid but empty and DEAD_SERVER gives no answer, so there is no list
        // to show and the failure dialog appears.
        MAHomeActivity home = startHome("{\"code\":1000,\"data\":[]}");
        String failed = home.getString(R.string.str_get_maringlist_failed);
        TestSupport.waitFor(() -> shownDialog(failed) != null);

        // The server serves an empty entries file. Reload sends exactly one request to it and ends
        // in the failure dialog again.
        server = startServer(folder.newFile());
        clickIn(shownDialog(failed), home.getString(R.string.str_reloading));
        TestSupport.waitFor(() -> shownDialog(failed) != null);
        assertEquals(1, requests("getAppUrlList"));
        assertFalse(home.isFinishing());

        clickIn(shownDialog(failed), home.getString(R.string.str_exit));
        assertTrue(home.isFinishing());
    }

    /** Job 3: an empty list from the server shows its own dialog; reload asks again, exit leaves. */
    @Test
    public void emptyListDialogReloadsAndExits() throws Exception {
        // An entries file holding [] gives an answer with an empty list, which shows the
        // empty-list dialog rather than the failure one.
        server = startServer(write("[]"));
        MAHomeActivity home = startHome(null);
        String empty = home.getString(R.string.str_get_maringlist_empty);
        TestSupport.waitFor(() -> shownDialog(empty) != null);

        clickIn(shownDialog(empty), home.getString(R.string.str_reloading));
        // Both conditions are awaited, because the second request can be recorded before its
        // dialog is shown again.
        TestSupport.waitFor(() -> requests("getAppUrlList") == 2 && shownDialog(empty) != null);
        assertFalse(home.isFinishing());

        clickIn(shownDialog(empty), home.getString(R.string.str_exit));
        assertTrue(home.isFinishing());
    }

    /** Job 4: a tap on a row loads its English URL in the embedded page with the bridge; a custom row without an address opens the editor. */
    @Test
    public void tapOnEntryLoadsItsUrlWithBridgeAndCustomOpensEditor() {
        MAHomeActivity home = startHome(CACHE);
        // Drops the storage permission request recorded at start, so the later next-started checks
        // see only what the taps start.
        shadowOf(home).getNextStartedActivity(); // home's start asks for the storage permission
        // In the default English locale, row 3 (Chinese only) is left out and the English titles
        // are shown.
        assertEquals(Arrays.asList("Marking", "Custom", "Reports"), titles(home));

        // Row 0 loads its url_en, not its url.
        WebView page = tapRow(home, 0);
        assertEquals(EN_URL, shadowOf(page).getLastLoadedUrl());
        assertTrue(shadowOf(page).getJavascriptInterface("android") instanceof MAJSInterface);
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, page.getSettings().getMixedContentMode());
        assertEquals(View.GONE, home.findViewById(R.id.rl_config).getVisibility());
        // The tapped row's id is saved as ESA_KEY, which a later start uses to load the same
        // entry.
        assertEquals("1", ABLocalConfig.readConfig(app, "ESA_KEY", "", ABLocalConfig.STRING_TYPE));

        // Row 0 started no activity. Row 1 is custom (editable 1) with no saved address, so
        // tapping it opens the editor with its bean.
        assertNull(shadowOf(home).getNextStartedActivity());
        tapRow(home, 1);
        Intent editor = shadowOf(home).getNextStartedActivity();
        assertEquals(MAAddressEditActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals("2", ((AppUrlBean) editor.getSerializableExtra("data")).getId());

        WebViewClient client = shadowOf(page).getWebViewClient();
        // URLs on the entry's host and the sso login path stay in the page and return false. Any
        // other host returns true and is opened through an ACTION_VIEW intent instead.
        assertFalse(client.shouldOverrideUrlLoading(page, "http://en.example/next"));
        assertFalse(client.shouldOverrideUrlLoading(page, "https://sso.example/sso/login"));
        assertTrue(client.shouldOverrideUrlLoading(page, "http://other.example/"));
        assertEquals(Intent.ACTION_VIEW, shadowOf(home).getNextStartedActivity().getAction());
    }

    /** Job 4: load and HTTP errors of the page show the reload panel, a tap there reloads; errors of sub-resources or white-listed pages do not. */
    @Test
    public void pageErrorsShowReloadPanelAndTapReloads() {
        MAHomeActivity home = startHome(CACHE);
        WebView page = tapRow(home, 0);
        WebViewClient client = shadowOf(page).getWebViewClient();
        View reload = home.findViewById(R.id.rl_reload);

        // These errors are for a favicon, the sso login page and two non-main-frame HTTP errors,
        // so none of them shows the reload panel.
        client.onReceivedError(page, -2, "x", "http://en.example/favicon.ico");
        client.onReceivedError(page, -2, "x", "https://sso.example/sso/login");
        client.onReceivedHttpError(page, TestSupport.request("http://en.example/logo.png", false), new WebResourceResponse("image/png", "utf-8", 404, "Not Found", null, null));
        client.onReceivedHttpError(page, TestSupport.request("http://en.example/app.js", false), new WebResourceResponse("text/javascript", "utf-8", 500, "Error", null, null));
        assertEquals(View.GONE, reload.getVisibility());

        // A load error of the entry URL itself swaps the page for the reload panel.
        client.onReceivedError(page, -2, "net::ERR_NAME_NOT_RESOLVED", EN_URL);
        assertEquals(View.VISIBLE, reload.getVisibility());
        assertEquals(View.GONE, page.getVisibility());
        // The tap reloads the page once, and onPageFinished then hides the panel again.
        tap(reload);
        assertEquals(1, shadowOf(page).getReloadInvocations());
        client.onPageFinished(page, EN_URL);
        assertEquals(View.GONE, reload.getVisibility());
        assertEquals(View.VISIBLE, page.getVisibility());

        // sso.example/sso/login appearing only in the query string does not match the white-listed
        // page, so this error shows the panel.
        client.onReceivedError(page, -2, "x", "http://other.example/?next=sso.example/sso/login");
        assertEquals(View.VISIBLE, reload.getVisibility());
        tap(reload);
        client.onPageFinished(page, EN_URL);
        // After another reload and finish, a main-frame HTTP 500 shows the panel too.
        client.onReceivedHttpError(page, TestSupport.request(EN_URL, true), new WebResourceResponse("text/html", "utf-8", 500, "Error", null, null));
        assertEquals(View.VISIBLE, reload.getVisibility());
    }

    /** Job 4: a page still loading 30 s after it started shows the reload panel (the one real 30 s wait). */
    @Test
    public void pageStillLoadingAfter30SecondsShowsReloadPanel() throws Exception {
        MAHomeActivity home = startHome(CACHE);
        WebView page = tapRow(home, 0);
        // Starts the page's 30 s timer. Real sleeps, each followed by a looper idle, show the
        // panel still hidden at 29 s and shown after 30.5 s.
        shadowOf(page).getWebViewClient().onPageStarted(page, EN_URL, null);
        Thread.sleep(29000);
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, home.findViewById(R.id.rl_reload).getVisibility());
        Thread.sleep(1500);
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, home.findViewById(R.id.rl_reload).getVisibility());
        assertEquals(View.GONE, page.getVisibility());
    }

    /** Job 4: back goes back in the page; on the first page only two backs within 2 s leave. */
    @Test
    public void backGoesBackInPageAndTwiceQuicklyLeaves() {
        MAHomeActivity home = startHome(CACHE);
        WebView page = tapRow(home, 0);
        // With page history, back runs the page's goBack() script instead of leaving.
        shadowOf(page).setCanGoBack(true);
        home.onBackPressed();
        assertEquals("javascript:goBack()", shadowOf(page).getLastLoadedUrl());

        shadowOf(page).setCanGoBack(false);
        home.onBackPressed();
        // With no history, the first back only shows this toast.
        assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast());
        // Two seconds pass, so the next back counts as a first one again. Only the back after it,
        // within the window, finishes home.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        home.onBackPressed();
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    /** Job 4: the saved entry loads at start (a normal one in English, a custom one from its saved address); a tap on a custom row with an address loads it; a closed home leaves no receiver. */
    @Test
    public void savedEntryLoadsAtStartAndCustomRowLoadsSavedAddress() {
        ABLocalConfig.saveConfig(app, "ESA_KEY", "1", ABLocalConfig.STRING_TYPE);
        // create alone, without start or resume, is enough for the saved ESA_KEY 1 entry to load
        // its English URL.
        MAHomeActivity home = build(CACHE).create().get();
        assertEquals(EN_URL, shadowOf(page(home)).getLastLoadedUrl());

        ABLocalConfig.saveConfig(app, "define_marking_url_2", CUSTOM_URL, ABLocalConfig.STRING_TYPE);
        // Row 1 now has a saved address, so the tap loads it instead of opening the editor. The
        // container still holds a single web view, not one per load.
        assertEquals(CUSTOM_URL, shadowOf(tapRow(home, 1)).getLastLoadedUrl());
        assertEquals(1, ((FrameLayout) home.findViewById(R.id.detail_content_web_view_container)).getChildCount());

        // The tap left ESA_KEY at 2, so a new home loads the custom address at start.
        assertEquals(CUSTOM_URL, shadowOf(page(build(CACHE).create().get())).getLastLoadedUrl());

        // An equal receiver count after setup and destroy means home unregisters every receiver it
        // registered.
        int receivers = shadowOf(app).getRegisteredReceivers().size();
        build(CACHE).setup().destroy();
        assertEquals(receivers, shadowOf(app).getRegisteredReceivers().size());
    }

    /** Job 7: the language popup switches to English: saved, home texts and row titles change, rows without an English URL go. */
    @Test
    @Config(qualifiers = "zh")
    public void languagePopupSwitchesToEnglish() {
        // The zh qualifier starts home in Chinese, so row 4 (English only) is left out and the
        // Chinese titles show.
        MAHomeActivity home = startHome(CACHE);
        assertEquals(Arrays.asList("阅卷", "自定义", "成绩"), titles(home));
        assertEquals(View.VISIBLE, home.findViewById(R.id.ll_change_language).getVisibility());

        tap(home.findViewById(R.id.btn_change_language));
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        ListView items = (ListView) popup.getContentView();
        assertEquals(2, items.getAdapter().getCount());
        // Item 1 of the two-item popup is English. The click goes through performItemClick with
        // the adapter's view for that item.
        items.performItemClick(items.getAdapter().getView(1, null, items), 1, 1);

        assertEquals("en", LanguageUtil.getLocale(app).getLanguage());
        assertEquals("English", text(home, R.id.btn_change_language));
        assertEquals("Switch entry", text(home, R.id.btn_config));
        assertEquals("Choose a marking address", text(home, R.id.tv_config_address));
        assertEquals("Loading failed. Tap to reload.", text(home, R.id.btn_refresh));
        // In English, row 3 has no English URL and drops out, while row 4 comes in.
        assertEquals(Arrays.asList("Marking", "Custom", "Reports"), titles(home));
        assertFalse(popup.isShowing());
    }

    /** Job 9: the config button shows the entry panel, close hides it; the server dialog saves the address and points the API at it. */
    @Test
    public void configPanelShowsHidesAndServerDialogPointsApi() {
        MAHomeActivity home = startHome(CACHE);
        // A row is tapped first so the page is showing, and the entry panel starts hidden.
        tapRow(home, 0);
        View panel = home.findViewById(R.id.rl_config);
        assertEquals(View.GONE, panel.getVisibility());
        tap(home.findViewById(R.id.btn_config));
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.btn_config).getVisibility());
        tap(home.findViewById(R.id.btn_close_config));
        assertEquals(View.GONE, panel.getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.btn_config).getVisibility());

        tap(home.findViewById(R.id.btn_test_config));
        EditText field = editText();
        // The server dialog opens with the production address filled in.
        assertEquals(MAAPIConstants.CORE_SERVER_PRODUCTION, field.getText().toString());
        // An empty address is not applied, so the API server stays DEAD_SERVER.
        field.setText("");
        TestSupport.clickInLatestDialog("确定");
        assertEquals(DEAD_SERVER, MAAPIConstants.getServer());

        tap(home.findViewById(R.id.btn_test_config));
        // The surrounding spaces are trimmed before the address is saved as CORE_SERVER_URL and
        // the API URLs are rebuilt on it.
        editText().setText(" http://127.0.0.2:8080/service ");
        TestSupport.clickInLatestDialog("确定");
        assertEquals("http://127.0.0.2:8080/service", ABLocalConfig.readConfig(app, "CORE_SERVER_URL", "", ABLocalConfig.STRING_TYPE));
        assertEquals("http://127.0.0.2:8080/service", MAAPIConstants.getServer());
        assertEquals("http://127.0.0.2:8080/service/common/app/getAppUrlList", MAAPIConstants.GET_APP_URL);
    }

    /**
     * Builds a home without saved consent, so the consent dialog shows. Its message must hold
     * exactly one link, and clicking it starts the activity read back here.
     */
    private Intent openPrivacyLink() {
        MAHomeActivity home = Robolectric.buildActivity(MAHomeActivity.class).setup().get();
        TextView message = policyText(ShadowDialog.getLatestDialog());
        HrefSpan[] links = ((Spanned) message.getText()).getSpans(0, message.length(), HrefSpan.class);
        assertEquals(1, links.length);
        links[0].onClick(message);
        return shadowOf(home).getNextStartedActivity();
    }

    /** The dialog's message: the TextView whose text holds links. */
    private static TextView policyText(Dialog dialog) {
        // views walks the decor tree breadth first, so the first matching TextView is the one
        // nearest the root.
        for (View view : views(dialog.getWindow().getDecorView())) {
            if (view instanceof TextView && ((TextView) view).getText() instanceof Spanned
                    && ((Spanned) ((TextView) view).getText()).getSpans(0, ((TextView) view).length(), HrefSpan.class).length > 0) {
                return (TextView) view;
            }
        }
        return null;
    }

    private MAHomeActivity startHome(String cache) {
        return build(cache).setup().get();
    }

    /** Home after consent, with the given cached list (if any). */
    private ActivityController<MAHomeActivity> build(String cache) {
        // Consent is saved before building, so no consent dialog covers the screen. The controller
        // is returned unbuilt, so a test can choose create or setup.
        ABLocalConfig.saveConfig(app, "PRIVACY_SHOW", 1, ABLocalConfig.INTEGER_TYPE);
        if (cache != null) {
            ABLocalConfig.saveConfig(app, "CACHE_MARKING_ENTRY", cache, ABLocalConfig.STRING_TYPE);
        }
        return Robolectric.buildActivity(MAHomeActivity.class);
    }

    /** A server with the given entries and a version that needs no upgrade. */
    private CoreApiServer startServer(File entries) throws Exception {
        // The version file holds version 1, which needs no upgrade, so no upgrade prompt gets in
        // the way of the list checks.
        CoreApiServer started = new CoreApiServer(entries, write("{\"version\":1}"), folder.getRoot()).start();
        MAAPIConstants.setServer(started.getBaseUrl());
        return started;
    }

    private File write(String text) throws Exception {
        File file = folder.newFile();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    /**
     * Counts recorded request lines containing the path, so it needs a server started in this
     * test.
     */
    private int requests(String path) {
        int count = 0;
        for (String request : server.getRequests()) {
            count += request.contains(path) ? 1 : 0;
        }
        return count;
    }

    private static List<String> titles(MAHomeActivity home) {
        ListView list = home.findViewById(R.id.markingListView);
        List<String> titles = new ArrayList<>();
        // Each row's view is built from the adapter rather than read from the screen, so rows
        // count even when the list is not laid out.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            titles.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tv_name)).getText().toString());
        }
        return titles;
    }

    private static WebView tapRow(MAHomeActivity home, int row) {
        ListView list = home.findViewById(R.id.markingListView);
        // performItemClick with the adapter's view fires the list's item click listener, the same
        // path a tap takes.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        return page(home);
    }

    private static WebView page(MAHomeActivity home) {
        FrameLayout container = home.findViewById(R.id.detail_content_web_view_container);
        // Null until a page has been added to the container.
        return container.getChildCount() > 0 ? (WebView) container.getChildAt(0) : null;
    }

    private static void tap(View view) {
        view.performClick();
        // Idles so that work the click posted runs before the checks.
        ShadowLooper.idleMainLooper();
    }

    private static String text(MAHomeActivity home, int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    private static EditText editText() {
        // Returns the first EditText of the latest dialog in breadth-first order, or null if there
        // is none.
        for (View view : views(ShadowDialog.getLatestDialog().getWindow().getDecorView())) {
            if (view instanceof EditText) {
                return (EditText) view;
            }
        }
        return null;
    }

    private static List<View> views(View root) {
        // Children are appended to the list being walked, so the index reaches them in later
        // rounds. The loop ends once no new views are added.
        List<View> views = new ArrayList<>(Collections.singletonList(root));
        for (int i = 0; i < views.size(); i++) {
            if (views.get(i) instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) views.get(i);
                for (int j = 0; j < group.getChildCount(); j++) {
                    views.add(group.getChildAt(j));
                }
            }
        }
        return views;
    }

    /** The latest showing dialog that holds the text, or null. */
    private static Dialog shownDialog(String text) {
        // Reversed so the newest shown dialog is tried first, and isShowing skips dismissed ones.
        List<Dialog> dialogs = new ArrayList<>(ShadowDialog.getShownDialogs());
        Collections.reverse(dialogs);
        for (Dialog dialog : dialogs) {
            if (dialog.isShowing() && TestSupport.findByText(dialog.getWindow().getDecorView(), text) != null) {
                return dialog;
            }
        }
        return null;
    }

    private static void clickIn(Dialog dialog, String text) {
        // If the text is missing, findByText returns null and the call throws, which fails the
        // test.
        TestSupport.findByText(dialog.getWindow().getDecorView(), text).performClick();
        ShadowLooper.idleMainLooper();
    }
}
