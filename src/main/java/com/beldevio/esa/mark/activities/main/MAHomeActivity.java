/*
 * Runs the app's home screen, which shows a list of marking entry points and loads the selected
 * one in an embedded web view. The list comes first from a cached server response or two built-in
 * defaults, and then from a server request. Both go into markingList, and getDataSource filters
 * that into displayMarkingList, which is the list the adapter shows. The selected entry id
 * ("ESA_KEY") and each custom entry's URL ("define_marking_url_<id>") are kept in local config.
 * They are read again to restore the last page at start-up and after the address editor reports
 * success. A Timer, the loadError flag and the WebViewClient callbacks decide together whether the
 * page or the reload panel is shown.
 */
package com.beldevio.esa.mark.activities.main;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.NormalDialog;
import com.beldevio.androidbase.utilities.ABClickMonitor;
import com.beldevio.androidbase.utilities.ABCommonUtility;
import com.beldevio.androidbase.utilities.ABLocalConfig;
import com.beldevio.androidbase.utilities.json.JsonTool;
import com.beldevio.androidbase.utilities.log.ABLog;
import com.beldevio.androidbase.utilities.request.ABRequestUtility;
import com.beldevio.esa.mark.MAApplication;
import com.beldevio.esa.mark.R;
import com.beldevio.esa.mark.activities.adapters.MAMarkingListAdapter;
import com.beldevio.esa.mark.activities.common.base.MAHomeBaseActivity;
import com.beldevio.esa.mark.activities.web.MAWebActivity;
import com.beldevio.esa.mark.bean.AppUrlBean;
import com.beldevio.esa.mark.bean.AppUrlResultBean;
import com.beldevio.esa.mark.bean.VersionCheckBean;
import com.beldevio.esa.mark.common.MAVersionChecker;
import com.beldevio.esa.mark.constants.MAAPIConstants;
import com.beldevio.esa.mark.constants.MAGlobalConstants;
import com.beldevio.esa.mark.constants.MANotificationConstants;
import com.beldevio.esa.mark.constants.MAUrlConstants;
import com.beldevio.esa.mark.constants.MAWhiteNameList;
import com.beldevio.esa.mark.event.HrefSpan;
import com.beldevio.esa.mark.js.MAJSInterface;
import com.beldevio.esa.mark.util.LanguageUtil;
import com.beldevio.esa.mark.views.MAWebView;
import com.github.karczews.rxbroadcastreceiver.RxBroadcastReceivers;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.qmuiteam.qmui.widget.popup.QMUIListPopup;
import com.qmuiteam.qmui.widget.pullRefreshLayout.QMUIPullRefreshLayout;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Startup order matters: the privacy dialog decides whether the version check and list fetch may
 * run now or must wait for the user's consent.
 */
public class MAHomeActivity extends MAHomeBaseActivity {

    /**
     * Set by the timeout handler and by the error callbacks, and cleared when the user reloads or
     * navigates. onPageFinished reads it to choose between showing the page and showing the reload
     * panel.
     */
    private boolean loadError = false;
    /**
     * Raw entries from cache, defaults or server, in server order. Only getDataSource turns them
     * into what the user sees.
     */
    private List<AppUrlBean> markingList = new ArrayList<>();
    /**
     * The list the adapter holds. getDataSource clears and refills it in place, so the adapter
     * always sees the current filtered entries without being given a new list.
     */
    private List<AppUrlBean> displayMarkingList = new ArrayList<>();

    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, the main
     * thread. TimerTask runs on the Timer's own thread, so its timeout message is posted here to
     * make the view changes on the UI thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only message code 1 is sent, by the page-load timeout task scheduled in
            // onPageStarted.
            if (msg.what == 1) {
                // The timer is scheduled with a repeat period, so it is cancelled on the first
                // tick to stop later timeout messages.
                if (timer != null) {
                    timer.cancel();
                    timer = null;
                }

                if (detail_content_web_view != null) {
                    // A progress of 100 means the page loaded just before the timeout fired. Only
                    // a page still loading is treated as failed.
                    if (detail_content_web_view.getProgress() < 100) {
                        ABLog.e("==TIMEOUT==", "timeout...........");

                        if (loadingProgressBar != null) {
                            loadingProgressBar.setVisibility(View.GONE);
                        }

                        refreshButtonState();

                        // Set before the view changes so that a late onPageFinished for the same
                        // load keeps the reload panel visible instead of showing a half-loaded
                        // page.
                        loadError = true;

                        if (detail_content_web_view != null) {
                            detail_content_web_view.setVisibility(View.GONE);
                        }
                        rl_reload.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    };

    /**
     * Created for each page load in onPageStarted. It is cancelled and nulled on finish, on error,
     * on timeout, when leaving with back and in onDestroy.
     */
    private Timer timer = null;
    /**
     * True while the first-run privacy dialog is open. It stops onResume from fetching the list
     * before the user agrees.
     */
    private boolean showPrivacy = false;
    /**
     * Blocks a second non-pull fetch from starting while one is in flight. Pull-to-refresh neither
     * checks nor sets it.
     */
    private boolean loadingData = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Called before super.onCreate, so whatever it sets is in place before the base activity
        // initialises.
        adaptOrientation();

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_home);
        ButterKnife.bind(this);

        initView();

        // When the dialog is shown, the version check and list fetch are deferred to its agree
        // button.
        showPrivacy = showPrivacyDialog();

        initLanguageText();

        initNotifications();

        if (!showPrivacy) {
            checkVersion(null);
        }

        // Runs even while the privacy dialog is open, so the cached or default list and the last
        // selected page can appear behind the dialog.
        loadFromCache();
    }

    @Override
    public void onResume() {

        super.onResume();

        // The fetch runs only when nothing is displayed, such as after a failed cache parse. A
        // populated list is refreshed by loadFromCache or pull-to-refresh instead.
        if (!showPrivacy && displayMarkingList.size() == 0) {
            getMarkingList(false);
        }

        if (detail_content_web_view != null) {
            // Tells the loaded page it is visible again through a JavaScript function the page is
            // expected to define. onStop sends the matching viewWillDisappear.
            detail_content_web_view.loadUrl("javascript:viewWillAppear()");
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        if (detail_content_web_view != null) {
            detail_content_web_view.loadUrl("javascript:viewWillDisappear()");
        }
    }

    /**
     * Shows a list straight away without waiting for the network, then always starts a fetch so
     * that server data replaces it. With no cache, two built-in entries are used: a fixed entry
     * with editable "0" and a user-configurable entry with editable "1".
     */
    private void loadFromCache() {
        try {
            String cacheResponse = (String) ABLocalConfig.readConfig(this, "CACHE_MARKING_ENTRY", "", ABLocalConfig.STRING_TYPE);
            ABLog.e("cacheResponse ", cacheResponse);

            // An empty cache means no successful fetch has ever been saved.
            if (ABCommonUtility.stringIsEmpty(cacheResponse)) {
                markingList.clear();
                AppUrlBean esaEntry = new AppUrlBean();
                esaEntry.setTitle("ESA");
                esaEntry.setTitle_en("ESA");
                esaEntry.setUrl("https://portal.example/marking");
                esaEntry.setUrl_en("");
                // Editable "0" is a fixed entry whose URL comes from the bean, chosen by language
                // in selectCell.
                esaEntry.setEditable("0");
                esaEntry.setIcon("icon_esa30");
                markingList.add(esaEntry);

                AppUrlBean customEntry = new AppUrlBean();
                customEntry.setTitle("自定义");
                customEntry.setTitle_en("Custom");
                customEntry.setUrl("");
                customEntry.setUrl_en("");
                // Editable "1" makes this the custom entry: its URL is read from
                // "define_marking_url_<id>" instead of from the bean.
                customEntry.setEditable("1");
                customEntry.setIcon("icon_custom");
                markingList.add(customEntry);

                markingListAdapter.notifyDataSetChanged();
                // reloadMarkingListUI rebuilds displayMarkingList from markingList. toMarkingPage
                // searches that list, so it must come after this call.
                reloadMarkingListUI();
                toMarkingPage();

                getMarkingList(false);

            } else {
                AppUrlResultBean appUrlResultBean = JsonTool.fromJson(cacheResponse, AppUrlResultBean.class);
                // A cached response that fails to parse or has a non-success code is ignored. The
                // list then stays empty, and onResume's empty-list check triggers a fetch.
                if (appUrlResultBean != null && appUrlResultBean.getCode() == MAGlobalConstants.ResultCode.SUCCESS && appUrlResultBean.getData() != null) {
                    List<AppUrlBean> markingList = appUrlResultBean.getData();
                    this.markingList.clear();
                    this.markingList.addAll(markingList);
                    this.markingListAdapter.notifyDataSetChanged();
                    this.reloadMarkingListUI();
                    toMarkingPage();

                    getMarkingList(false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            ABLog.e("==startLoadUrl==", e.getMessage() + " |");
        }
    }

    private void initView() {
        // The adapter is given displayMarkingList itself, so every refill done by getDataSource
        // reaches the adapter when notifyDataSetChanged is called.
        markingListAdapter = new MAMarkingListAdapter(this, 0, 0, displayMarkingList);
        markingListView.setAdapter(markingListAdapter);
        markingListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The row is highlighted before loading, so the selection shows even if selectCell
                // only opens the address editor.
                markingListAdapter.setCurrentIndex(position);
                markingListAdapter.notifyDataSetChanged();

                AppUrlBean data = displayMarkingList.get(position);
                selectCell(data);
            }
        });
        markingListAdapter.setAdapterListener(new MAMarkingListAdapter.MAMarkingListAdapterListener() {
            @Override
            public void willEditMarkingUrl(MAMarkingListAdapter adapter, AppUrlBean data) {
                String id = data.getId();
                ABLocalConfig.saveConfig(MAHomeActivity.this, "ESA_KEY", id, ABLocalConfig.STRING_TYPE);

                showConfigCustomUrlDialog(data);
            }
        });

        mPullRefreshLayout.setOnPullListener(new QMUIPullRefreshLayout.OnPullListener() {
            @Override
            public void onMoveTarget(int offset) {
            }

            @Override
            public void onMoveRefreshView(int offset) {
            }

            @Override
            public void onRefresh() {
                // The pull path skips the loadingData guard and the loading dialog, and it does
                // not navigate after success.
                getMarkingList(true);
            }
        });

        // The server-address test button is hidden, so testConfig is reached only if this line
        // changes.
        btn_test_config.setVisibility(View.GONE);
    }

    @BindView(R.id.rl_webView)
    RelativeLayout rl_webView;

    @BindView(R.id.detail_content_web_view)
    MAWebView detail_content_web_view;

    @BindView(R.id.detail_content_web_view_container)
    FrameLayout detail_content_web_view_container;

    @BindView(R.id.markingListView)
    ListView markingListView;
    @BindView(R.id.rl_config)
    RelativeLayout rl_config;

    @BindView(R.id.ll_change_language)
    LinearLayout ll_change_language;

    @BindView(R.id.btn_config)
    Button btn_config;
    @BindView(R.id.btn_change_language)
    Button btn_change_language;
    @BindView(R.id.tv_version)
    TextView tv_version;
    @BindView(R.id.btn_refresh)
    Button btn_refresh;
    @BindView(R.id.btn_close_config)
    Button btn_close_config;
    @BindView(R.id.tv_config_address)
    TextView tv_config_address;

    @BindView(R.id.mPullRefreshLayout)
    QMUIPullRefreshLayout mPullRefreshLayout;

    private MAMarkingListAdapter markingListAdapter;

    @BindView(R.id.rl_reload)
    RelativeLayout rl_reload;

    @BindView(R.id.rl_close)
    RelativeLayout rl_close;

    @BindView(R.id.btn_test_config)
    Button btn_test_config;

    /**
     * Not bound by ButterKnife. Every use below checks it for null first.
     */
    ProgressBar loadingProgressBar;

    /**
     * Replaced on every startLoadUrl together with the web view. Its URL is kept in step with the
     * page through the navigation callbacks.
     */
    MAJSInterface javascriptInterface;

    /**
     * Handles a user tap. Unlike selectCellAndLoad, a custom entry with no saved URL opens the
     * address editor instead of doing nothing.
     */
    private void selectCell(AppUrlBean data) {

        String id = data.getId();
        String editable = data.getEditable();
        String url = data.getUrl();
        String url_en = data.getUrl_en();

        // The saved id is what getSelectedIndex and toMarkingPage use to restore this choice on
        // the next start.
        ABLocalConfig.saveConfig(MAHomeActivity.this, "ESA_KEY", id, ABLocalConfig.STRING_TYPE);

        String cacheUrl = null;

        Locale locale = LanguageUtil.getLocale(MAHomeActivity.this);

        // 自定义编辑URL
        if (ABCommonUtility.isEqual(editable, "1")) {

            cacheUrl = (String) ABLocalConfig.readConfig(this, "define_marking_url_" + id, "", ABLocalConfig.STRING_TYPE);
            if (ABCommonUtility.stringIsEmpty(cacheUrl)) {
                showConfigCustomUrlDialog(data);
            } else {
                startLoadUrl(cacheUrl);
            }

        } else {

            // 正常英文版
            if (ABCommonUtility.isEqual(locale.getLanguage(), Locale.ENGLISH.getLanguage())) {
                // In English the English URL replaces the default one. getDataSource leaves out
                // fixed entries whose chosen URL is empty, so a tapped fixed entry has a non-empty
                // URL here.
                url = url_en;
            }

            startLoadUrl(url);
        }
    }

    /**
     * Restores the last selection at startup or after a list refresh without prompting. If no URL
     * results, for example a custom entry not yet configured, nothing loads and no editor opens.
     */
    private void selectCellAndLoad(AppUrlBean data) {

        String id = data.getId();
        String editable = data.getEditable();
        String url = data.getUrl();
        String url_en = data.getUrl_en();

        ABLocalConfig.saveConfig(MAHomeActivity.this, "ESA_KEY", id, ABLocalConfig.STRING_TYPE);

        String cacheUrl = null;

        Locale locale = LanguageUtil.getLocale(MAHomeActivity.this);

        // 自定义编辑URL
        if (ABCommonUtility.isEqual(editable, "1")) {
            cacheUrl = (String) ABLocalConfig.readConfig(this, "define_marking_url_" + id, "", ABLocalConfig.STRING_TYPE);
            // A custom entry takes its user-saved URL, which is empty until the editor has saved
            // one.
            url = cacheUrl;
        } else {
            // 正常英文版
            if (ABCommonUtility.isEqual(locale.getLanguage(), Locale.ENGLISH.getLanguage())) {
                url = url_en;
            }
        }

        // The empty check stops startLoadUrl from building a web view for a blank address.
        if (!ABCommonUtility.stringIsEmpty(url)) {
            startLoadUrl(url);
        }
    }

    /**
     * Returns true only when the dialog is shown. The caller uses that to hold back the version
     * check and the list fetch until the user agrees.
     */
    private boolean showPrivacyDialog() {

        // A stored 0, the default, means the user has never agreed. The agree button saves 1, so
        // the dialog appears only until consent.
        int privacyCount = (int) ABLocalConfig.readConfig(this, "PRIVACY_SHOW", 0, ABLocalConfig.INTEGER_TYPE);
        if (privacyCount != 0) {
            return false;
        }

        Spannable privacyPolicy = (Spannable) Html.fromHtml(getResources().getString(R.string.str_privacyPolicyTip));

        final QMUIDialog.MessageDialogBuilder builder = new QMUIDialog.MessageDialogBuilder(MAHomeActivity.this);
        final QMUIDialog dialog = builder
                .setTitle(getResources().getString(R.string.str_privacyPolicy))
                .setMessage(privacyPolicy)
                .addAction(getResources().getString(R.string.str_doNotUse), new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        dialog.dismiss();

                        // Declining closes the home screen, because the app is not used without
                        // consent.
                        finish();
                    }
                })
                .addAction(getResources().getString(R.string.str_agree), new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {

                        dialog.dismiss();

                        ABLocalConfig.saveConfig(MAHomeActivity.this, "PRIVACY_SHOW", 1, ABLocalConfig.INTEGER_TYPE);

                        MAHomeActivity.this.checkVersion(null);

                        // Crash reporting starts only after consent.
                        MAApplication.getApplication().initCrashReport();

                        showPrivacy = false;

                        // Loads the list if the cache path produced nothing to show while the
                        // dialog was open.
                        if (displayMarkingList.size() == 0) {
                            getMarkingList(false);
                        }
                    }
                })
                .create(R.style.QMUI_Dialog);

        // With both set, the dialog can close only through one of its two buttons.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        TextView textView = builder.getTextView();
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        CharSequence text = textView.getText();
        // Html.fromHtml produces URLSpans. Each one is replaced below with an HrefSpan over the
        // same character range.
        if (text instanceof Spannable) {
            int end = text.length();
            Spannable sp = (Spannable) textView.getText();
            URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
            SpannableStringBuilder style = new SpannableStringBuilder(text);
            // Clearing first stops the original URLSpans, which would open the raw href, from
            // firing together with the replacement spans.
            style.clearSpans();//should clear old spans
            for (URLSpan url : urls) {
                // Every link in the tip opens the same in-app policy page, chosen by language,
                // whatever its own href is. With two links in the text, both open that page.
                HrefSpan htmlSpan = new HrefSpan(MAHomeActivity.this, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Intent intent = new Intent(MAHomeActivity.this, MAWebActivity.class);

                        String webTitle = getResources().getString(R.string.str_privacyPolicy);
                        intent.putExtra("title", webTitle);

                        Locale locale = LanguageUtil.getLocale(MAHomeActivity.this);
                        if (ABCommonUtility.isEqual(locale.getLanguage(), Locale.ENGLISH.getLanguage())) {
                            intent.putExtra("url", MAUrlConstants.WEB_URL_PRIVACY_EN);
                        } else {
                            intent.putExtra("url", MAUrlConstants.WEB_URL_PRIVACY);
                        }

                        startActivity(intent);
                    }
                });
                style.setSpan(htmlSpan, sp.getSpanStart(url), sp.getSpanEnd(url), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            textView.setText(style);
        }

        dialog.show();
        return true;
    }

    /**
     * Used before building a new web view. It detaches both clients so callbacks from the old view
     * cannot change the shared timer or loadError, and removes only that view from the container.
     */
    protected void reInitWebView() {

        if (detail_content_web_view != null) {
            detail_content_web_view.onPause();//回收js或webview资源
            detail_content_web_view.destroy();
            detail_content_web_view.removeAllViews();
            detail_content_web_view.setWebChromeClient(null);
            detail_content_web_view.setWebViewClient(null);
            detail_content_web_view_container.removeView(detail_content_web_view);
            detail_content_web_view = null;
        }
    }

    /**
     * Full teardown for onDestroy. Unlike reInitWebView, it empties the whole container.
     */
    protected void destroyWebView() {

        if (detail_content_web_view != null) {
            detail_content_web_view.onPause();//回收js或webview资源
            detail_content_web_view.destroy();
            detail_content_web_view.removeAllViews();
            detail_content_web_view = null;

            detail_content_web_view_container.removeAllViews();

            ABCommonUtility.closeWebView(null);
        }
    }

    @Override
    public void onDestroy() {

        // The timer is cancelled first so that no timeout tick fires against a web view that is
        // being destroyed.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        destroyWebView();

        super.onDestroy();
    }

    @OnClick(R.id.btn_config)
    void configIP() {

        // Shows the entry-selection panel and swaps the open button for the close button.
        btn_config.setVisibility(View.GONE);
        rl_config.setVisibility(View.VISIBLE);

        btn_close_config.setVisibility(View.VISIBLE);
        btn_close_config.setEnabled(true);
    }

    @OnClick(R.id.btn_test_config)
    void testConfig() {

        // The current server address comes from local config, or from MAAPIConstants when none is
        // saved. It is the dialog's starting text.
        final String server = (String) ABLocalConfig.readConfig(this, "CORE_SERVER_URL", MAAPIConstants.getServer(), ABLocalConfig.STRING_TYPE);

        final QMUIDialog.EditTextDialogBuilder builder = new QMUIDialog.EditTextDialogBuilder(this);
        builder.setTitle("配置服务地址：");
        builder.setDefaultText(server);
        builder.setInputType(InputType.TYPE_CLASS_TEXT)
                .addAction("取消", new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        dialog.dismiss();
                    }
                })
                .addAction("确定", new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        String text = builder.getEditText().getText().toString();
                        // Empty input leaves the server unchanged. Otherwise the trimmed value is
                        // both saved and applied, so it holds now and after a restart.
                        if (text != null && text.length() > 0) {
                            ABLocalConfig.saveConfig(MAHomeActivity.this, "CORE_SERVER_URL", text.trim(), ABLocalConfig.STRING_TYPE);
                            MAAPIConstants.setServer(text.trim());
                        }
                        dialog.dismiss();
                    }
                });
        builder.create(R.style.QMUI_Dialog).show();
    }

    @OnClick(R.id.btn_close_config)
    void closeConfig() {
        rl_config.setVisibility(View.GONE);
        btn_config.setVisibility(View.VISIBLE);
    }

    @OnClick(R.id.btn_change_language)
    void changeLanguage(View v) {

        final String[] languageNames = {
                getResources().getString(R.string.str_zh),
                getResources().getString(R.string.str_en)
        };

        final List<String> listItems = new ArrayList<>();
        Collections.addAll(listItems, languageNames);

        // The item order must match languageNames, because the click handler maps position 0 to
        // Chinese and 1 to English.
        ArrayAdapter adapter = new ArrayAdapter<>(this, R.layout.view_simple_list_item, listItems);
        final QMUIListPopup mListPopup = new QMUIListPopup(this, QMUIListPopup.DIRECTION_TOP, adapter);
        mListPopup.create(QMUIDisplayHelper.dp2px(this, 120), QMUIDisplayHelper.dp2px(this, 200), new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    // setLocale and updateLocale are both called for the chosen language, the same
                    // pair reloadMarkingListUI uses.
                    LanguageUtil.setLocale(MAHomeActivity.this, LanguageUtil.LOCALE_CHINESE);
                    LanguageUtil.updateLocale(MAHomeActivity.this, LanguageUtil.LOCALE_CHINESE);

                } else if (position == 1) {
                    LanguageUtil.setLocale(MAHomeActivity.this, LanguageUtil.LOCALE_ENGLISH);
                    LanguageUtil.updateLocale(MAHomeActivity.this, LanguageUtil.LOCALE_ENGLISH);
                }

                btn_change_language.setText(languageNames[position]);

                initLanguageText();

                // The displayed list depends on the locale, because fixed entries with no English
                // URL are hidden in English. It is refiltered here, but the current page is not
                // reloaded.
                reloadMarkingListUI();

                mListPopup.dismiss();
            }
        });
        mListPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

            }
        });
        mListPopup.setAnimStyle(QMUIListPopup.ANIM_GROW_FROM_CENTER);
        mListPopup.setPreferredDirection(QMUIListPopup.DIRECTION_TOP);
        mListPopup.show(v);
    }

    /**
     * The whole entry is passed to the editor. After the user saves, the result comes back through
     * the confirm broadcast in initNotifications.
     */
    private void showConfigCustomUrlDialog(AppUrlBean data) {
        Intent intent = new Intent(this, MAAddressEditActivity.class);
        intent.putExtra("data", data);
        startActivity(intent);
    }

    /**
     * Reapplies every locale-dependent label. It is called at startup, after a language change and
     * when reloadMarkingListUI forces Chinese.
     */
    private void initLanguageText() {

        tv_version.setText("V" + ABCommonUtility.getVersionName(MAHomeActivity.this));

        btn_refresh.setText(getResources().getString(R.string.str_loading_error));
        tv_config_address.setText(getResources().getString(R.string.str_config_address));

        Locale locale = LanguageUtil.getLocale(MAHomeActivity.this);
        // The button shows the active language, so it stays correct when the locale was forced
        // elsewhere.
        if (ABCommonUtility.isEqual(locale.getLanguage(), Locale.ENGLISH.getLanguage())) {
            btn_change_language.setText(getResources().getString(R.string.str_en));
        } else {
            btn_change_language.setText(getResources().getString(R.string.str_zh));
        }

        btn_config.setText(getResources().getString(R.string.str_switch_entrance));
    }

    /**
     * Builds a fresh web view for every load instead of reusing one, so no history, clients or
     * JavaScript bridge carry over from the previous entry.
     */
    private void startLoadUrl(String url) {
        // Captured as the starting point that MAWhiteNameList.isBridgedNavigation compares later
        // navigations against.
        final String loadedUrl = url;

        ABLog.e("==startLoadUrl==", url + " |");

        rl_webView.setVisibility(View.VISIBLE);
        rl_config.setVisibility(View.GONE);

        rl_config.setVisibility(View.GONE);
        btn_config.setVisibility(View.VISIBLE);

        if (detail_content_web_view != null) {
            // The old view is torn down before a new one is made, so the container never holds two
            // web views.
            reInitWebView();
        }

        // Made with the application context, so the view holds no reference to this activity.
        detail_content_web_view = new MAWebView(getApplicationContext());
        // Index 0 puts the web view first among the container's children, so later children draw
        // over it.
        detail_content_web_view_container.addView(detail_content_web_view, 0);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(detail_content_web_view, true);
        }

        WebSettings settings = detail_content_web_view.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setPluginState(WebSettings.PluginState.ON);
        settings.setAllowFileAccess(true);
        settings.setLoadWithOverviewMode(true);
        settings.setBuiltInZoomControls(false);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(false);
        settings.setUseWideViewPort(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setAllowFileAccess(true);
        settings.setAppCacheEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setDomStorageEnabled(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        // Restores the cookie string that onPageFinished saved for the last page. It is set on the
        // new URL before the load, so the session can continue across fresh web views.
        SharedPreferences sp = getSharedPreferences("Cookie", MODE_PRIVATE);

        CookieSyncManager.createInstance(this);
        CookieManager.getInstance().setCookie(url, sp.getString("cookieString", ""));
        CookieSyncManager.getInstance().sync();

        ABLog.e("url : ", url);
        ABCommonUtility.synCookie(MAHomeActivity.this, url);
        detail_content_web_view.loadUrl(url);

        // The progress bar follows load progress and hides at 100.
        WebChromeClient wvcc = new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {

                ABLog.e("progress", newProgress + " |");

                if (loadingProgressBar != null) {
                    loadingProgressBar.setProgress(newProgress);
                    loadingProgressBar.setVisibility(View.VISIBLE);
                    if (loadingProgressBar.getProgress() >= 100) {
                        loadingProgressBar.setVisibility(View.GONE);
                    }
                }
            }
        };
        detail_content_web_view.setWebChromeClient(wvcc);
        detail_content_web_view.setWebViewClient(new WebViewClient() {

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any SSL certificate error cancels the request, so the page does not load over a
                // failing certificate.
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                ABLog.e("==shouldOverrideUrlLoading==", "==shouldOverrideUrlLoading : " + url + "==");
                // A navigation that isn't bridged for the starting URL is handed to another app
                // through ACTION_VIEW, and returning true keeps the web view where it is.
                if (!MAWhiteNameList.isBridgedNavigation(url, loadedUrl)) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    return true;
                }
                javascriptInterface.setUrl(url);
                // A new in-view navigation starts clean, so an error from the previous page does
                // not hide this one.
                loadError = false;
                return false;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {

                ABLog.e("==onPageStarted==", "==onPageStarted : " + url + "==");
                super.onPageStarted(view, url, favicon);

                javascriptInterface.setUrl(url);

                // The close control is shown only while the web view has back history.
                refreshButtonState();

                // Any earlier timeout is cancelled first, so one load can never leave two timers
                // running.
                if (timer != null) {
                    timer.cancel();
                    timer = null;
                }
                timer = new Timer();
                final TimerTask timeout = new TimerTask() {
                    @Override
                    public void run() {
                        //execute the task
                        Message message = new Message();
                        message.what = 1;
                        mHandler.sendMessage(message);
                    }
                };
                // report a timeout if the page is still loading after 30 seconds
                timer.schedule(timeout, MAGlobalConstants.WEBVIEW_TIME_OUT, MAGlobalConstants.WEBVIEW_TIME_OUT);
            }

            @Override
            public void onPageFinished(WebView view, String url) {

                ABLog.e("==onPageFinished==", "==onPageFinished==");
                super.onPageFinished(view, url);

                javascriptInterface.setUrl(url);

                if (loadingProgressBar != null) {
                    loadingProgressBar.setVisibility(View.GONE);
                }

                refreshButtonState();

                // loadError may already be set by the timeout or an error callback during this
                // load. In that case the page stays hidden even though loading has finished.
                if (!loadError) {
                    if (detail_content_web_view != null) {
                        detail_content_web_view.setVisibility(View.VISIBLE);
                    }
                    if (rl_reload != null) {
                        rl_reload.setVisibility(View.GONE);
                    }

                } else {
                    if (detail_content_web_view != null) {
                        detail_content_web_view.setVisibility(View.GONE);
                    }
                    if (rl_reload != null) {
                        rl_reload.setVisibility(View.VISIBLE);
                    }
                }

                if (timer != null) {
                    timer.cancel();
                    timer = null;
                }

                //记住cookie
                String cookieString = CookieManager.getInstance().getCookie(ABCommonUtility.getDomain(url));
                SharedPreferences.Editor editor = MAHomeActivity.this.getSharedPreferences("Cookie", MODE_PRIVATE).edit();
                editor.putString("cookieString", cookieString);
                editor.commit();

                ABCommonUtility.callGc();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

                ABLog.e("==onReceivedError==", "==onReceivedError : " + errorCode + " " + description + " " + failingUrl);
                super.onReceivedError(view, errorCode, description, failingUrl);

                // Failed icons and images never switch to the error view. For example, a URL
                // containing ".PNG" matches after lowercasing and is only logged.
                if (failingUrl != null && (failingUrl.endsWith("/favicon.ico") || failingUrl.indexOf("favicon.ico") != -1
                        || failingUrl.toLowerCase().indexOf(".jpg") != -1 || failingUrl.toLowerCase().indexOf(".jpeg") != -1
                        || failingUrl.toLowerCase().indexOf(".png") != -1)) {
                    ABLog.e("favicon.ico", "favicon.ico 请求错误");
                } else {
                    // The "+ \"\"" turns a null failing URL into the text "null" before the
                    // whitelist check. Whitelisted URLs leave the page as it is.
                    if (!MAWhiteNameList.containsWhiteName(failingUrl + "")) {

                        if (loadingProgressBar != null) {
                            loadingProgressBar.setVisibility(View.GONE);
                        }

                        refreshButtonState();

                        if (timer != null) {
                            timer.cancel();
                            timer = null;
                        }

                        // Marks the load failed so the following onPageFinished keeps the reload
                        // panel instead of showing the page.
                        loadError = true;

                        if (detail_content_web_view != null) {
                            detail_content_web_view.setVisibility(View.GONE);
                        }
                        if (rl_reload != null) {
                            rl_reload.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {

                ABLog.e("==onReceivedHttpError==", "==onReceivedHttpError :" + request.getUrl() + " " + errorResponse + "");
                super.onReceivedHttpError(view, request, errorResponse);

                // Image and favicon errors from sub-resources are only logged. A main-frame
                // request never takes this branch, even for an image path.
                if (request != null && request.getUrl() != null && request.getUrl().getPath() != null
                        && !request.isForMainFrame() && (request.getUrl().getPath().endsWith("/favicon.ico") ||
                        request.getUrl().getPath().indexOf("favicon.ico") != -1 ||
                        request.getUrl().getPath().toLowerCase().indexOf(".jpg") != -1 ||
                        request.getUrl().getPath().toLowerCase().indexOf(".jpeg") != -1 ||
                        request.getUrl().getPath().toLowerCase().indexOf(".png") != -1)) {
                    ABLog.e("favicon.ico", "favicon.ico 请求错误");
                } else {
                    // Only main-frame HTTP errors outside the whitelist count as a failed load.
                    // Errors from other sub-resources fall through with no effect.
                    if (request.isForMainFrame() && !MAWhiteNameList.containsWhiteName(request.getUrl() + "")) {

                        if (loadingProgressBar != null) {
                            loadingProgressBar.setVisibility(View.GONE);
                        }

                        refreshButtonState();

                        if (timer != null) {
                            timer.cancel();
                            timer = null;
                        }

                        loadError = true;

                        if (detail_content_web_view != null) {
                            detail_content_web_view.setVisibility(View.GONE);
                        }
                        if (rl_reload != null) {
                            rl_reload.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        });

        javascriptInterface = new MAJSInterface(MAHomeActivity.this, detail_content_web_view);
        javascriptInterface.setUrl(url);
        // The interface object is exposed to page JavaScript under the name "android".
        detail_content_web_view.addJavascriptInterface(javascriptInterface, "android");
    }

    /**
     * The close control is shown only when the web view has back history.
     */
    public void refreshButtonState() {
        if (detail_content_web_view != null) {
            if (detail_content_web_view.canGoBack()) {
                rl_close.setVisibility(View.VISIBLE);
            } else {
                rl_close.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onBackPressed() {
        try {
            // With no page loaded, back only asks for a second press and then closes the screen.
            if (detail_content_web_view == null) {
                if (ABClickMonitor.getInstance().monitorDoubleClick(this, 222, getResources().getString(R.string.str_swipe_again_tip))) {
                    if (timer != null) {
                        timer.cancel();
                        timer = null;
                    }
                    finish();
                }
                return;
            }

            if (detail_content_web_view.canGoBack()) {
                // Back is handed to the page's own goBack() script instead of WebView.goBack, so
                // the page controls its history.
                detail_content_web_view.loadUrl("javascript:goBack()");
            } else if (ABClickMonitor.getInstance().monitorDoubleClick(this, 222, getResources().getString(R.string.str_swipe_again_tip))) {
                if (timer != null) {
                    timer.cancel();
                    timer = null;
                }
                if (detail_content_web_view != null) {
                    // The clients are detached before finish, so late page callbacks do not touch
                    // the timer or views as the screen closes.
                    detail_content_web_view.setWebChromeClient(null);
                    detail_content_web_view.setWebViewClient(null);
                }
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onClick(View v) {
        if (v.getId() == R.id.rl_close) {
            finish();

        } else if (v.getId() == R.id.rl_previous) {
            onBackPressed();

        } else if (v.getId() == R.id.rl_refresh) {
            // The flag is cleared before reloading, so a successful reload shows the page again in
            // onPageFinished.
            loadError = false;
            detail_content_web_view.reload();
        }
    }

    @OnClick(R.id.btn_refresh)
    public void refresh() {
        // Same reset as the rl_refresh branch of onClick: clear the failure flag, then reload the
        // current page.
        loadError = false;
        detail_content_web_view.reload();
    }

    @Override
    protected void didLoginSuccess() {
        ABLog.e("didLoginSuccess", "didLoginSuccess");
        // The entry switcher is hidden while logged in and shown again by didLogoutSuccess.
        if (btn_config != null) {
            btn_config.setVisibility(View.GONE);
        }
    }

    @Override
    protected void didLogoutSuccess() {
        ABLog.e("didLogoutSuccess", "didLogoutSuccess");
        if (btn_config != null) {
            btn_config.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Runs both as the tv_version click handler and, with a null view, as the silent startup
     * check.
     */
    @OnClick(R.id.tv_version)
    void checkVersion(final View v) {

        if (v != null) {
            showLoading(getResources().getString(R.string.str_new_version_checking));
        }

        // For the silent startup check no callback is passed, so no loading indicator or "latest
        // version" alert appears. Only a tap gets that feedback.
        MAVersionChecker.getInstance().startCheckVersion(MAHomeActivity.this, true, v == null ? null : new MAVersionChecker.MAVersionCheckerCallback() {
            @Override
            public void didCheckNewVersion(VersionCheckBean versionCheckBean) {
                // A null result means no newer version, which is reported to the user as already
                // up to date.
                if (versionCheckBean == null) {
                    showAlert(MAHomeActivity.this.getResources().getString(R.string.str_version_lastest));
                }
                if (v != null) {
                    hideLoading();
                }
            }

            @Override
            public void didCheckFailed() {
                if (v != null) {
                    hideLoading();
                }
            }
        });
    }

    @Override
    protected void initNotifications() {
        super.initNotifications();

        // When the address editor confirms a marking address, the list is refreshed and the custom
        // URL saved for the current "ESA_KEY" id is loaded at once.
        notificationDisposables.add(RxBroadcastReceivers.fromIntentFilter(this, new IntentFilter(MANotificationConstants.NOTIFICATION_CONFIRM_MARKING_SUCCESS))
                .subscribe(new Consumer<Intent>() {
                    @Override
                    public void accept(Intent intent) throws Exception {
                        try {
                            MAHomeActivity.this.reloadMarkingListUI();

                            String id = (String) ABLocalConfig.readConfig(MAHomeActivity.this, "ESA_KEY", "", ABLocalConfig.STRING_TYPE);
                            String url = (String) ABLocalConfig.readConfig(MAHomeActivity.this, "define_marking_url_" + id, "", ABLocalConfig.STRING_TYPE);
                            // An empty saved URL is not checked here, unlike selectCellAndLoad, so
                            // startLoadUrl still runs with a blank address.
                            MAHomeActivity.this.startLoadUrl(url);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }));
    }

    /**
     * Fetches the entry list from the server. On success it replaces markingList, caches the raw
     * response and, except on pull-to-refresh, reopens the saved selection. The list has no
     * entries after a fresh install only until loadFromCache seeds the defaults.
     */
    private void getMarkingList(final boolean fromPullToRefresh) {

        if (!fromPullToRefresh) {

            if (loadingData) {
                return;
            }

        }

        // The blocking dialog appears only when nothing is shown yet. A cached or default list
        // means no dialog, because loadFromCache fills markingList before it fetches.
        final boolean showLoadingDialog = !fromPullToRefresh && markingList.size() == 0;
        if (showLoadingDialog) {
            showLoading();
        }

        if (!fromPullToRefresh) {
            loadingData = true;
        }

        Map<String, String> requestPara = new HashMap<>();
        requestPara.put("appKey", MAGlobalConstants.App.APP_KEY);

        ABRequestUtility.doPost(MAHomeActivity.this, MAAPIConstants.GET_APP_URL, requestPara, new ABRequestUtility.ReqeuestCallback() {
            @Override
            public void onFail() {
                getMarkingListFailed();
                // The pull spinner is closed 500 ms after the response, whether the request
                // succeeded or failed.
                if (fromPullToRefresh) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mPullRefreshLayout.finishRefresh();
                        }
                    }, 500);
                } else {
                    if (showLoadingDialog) {
                        hideLoadingAfterDelay();
                    }
                    // Cleared on failure too, or every later non-pull fetch would return at once.
                    loadingData = false;
                }
            }

            @Override
            public void onSuccess(String response) {

                if (fromPullToRefresh) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mPullRefreshLayout.finishRefresh();
                        }
                    }, 500);
                } else {
                    if (showLoadingDialog) {
                        hideLoadingAfterDelay();
                    }
                    loadingData = false;
                }

                AppUrlResultBean appUrlResultBean = JsonTool.fromJson(response, AppUrlResultBean.class);
                if (appUrlResultBean != null && appUrlResultBean.getCode() == MAGlobalConstants.ResultCode.SUCCESS) {
                    if (appUrlResultBean.getData() != null) {
                        // The raw response is cached only when its code is success and its data is
                        // non-null, even if the list is empty.
                        ABLocalConfig.saveConfig(MAHomeActivity.this, "CACHE_MARKING_ENTRY", response, ABLocalConfig.STRING_TYPE);

                        List<AppUrlBean> markingList = appUrlResultBean.getData();
                        MAHomeActivity.this.markingList.clear();
                        MAHomeActivity.this.markingList.addAll(markingList);
                        MAHomeActivity.this.markingListAdapter.notifyDataSetChanged();
                        // An empty list from the server shows its own retry-or-exit dialog instead
                        // of the failure dialog.
                        if (MAHomeActivity.this.markingList.size() == 0) {
                            getMarkingListEmpty();
                        } else {
                            MAHomeActivity.this.reloadMarkingListUI();
                            // After a pull, the current page is left alone. Other fetches reopen
                            // the saved entry, which rebuilds the web view.
                            if (!fromPullToRefresh) {
                                MAHomeActivity.this.toMarkingPage();
                            }
                        }
                    } else {
                        getMarkingListFailed();
                    }
                } else {
                    getMarkingListFailed();
                }
            }
        });

    }

    /**
     * Returns the position of the saved "ESA_KEY" entry in the freshly filtered list, or -1 when
     * no id is saved or the entry is hidden. As a side effect it rebuilds displayMarkingList.
     */
    private int getSelectedIndex() {

        List<AppUrlBean> displayMarkingList = getDataSource();

        String id = (String) ABLocalConfig.readConfig(this, "ESA_KEY", "", ABLocalConfig.STRING_TYPE);
        if (ABCommonUtility.stringIsEmpty(id)) {
            return -1;
        }
        if (displayMarkingList.size() > 0) {
            for (int i = 0; i < displayMarkingList.size(); i++) {
                AppUrlBean data = displayMarkingList.get(i);
                if (ABCommonUtility.isEqual(id, data.getId())) {
                    return i;
                }
            }
        }

        return -1;
    }

    /**
     * Rebuilds displayMarkingList from markingList for the current locale. Custom entries are
     * always kept. A fixed entry is kept only when its URL for that language is non-empty. For
     * example, in English an entry with url set and url_en empty is dropped.
     */
    private List<AppUrlBean> getDataSource() {

        displayMarkingList.clear();

        Locale locale = LanguageUtil.getLocale(MAHomeActivity.this);

        for (int i = 0; markingList != null && i < markingList.size(); i++) {
            AppUrlBean data = markingList.get(i);

            String editable = data.getEditable();
            String url = data.getUrl();
            String url_en = data.getUrl_en();

            if (ABCommonUtility.isEqual(editable, "1")) {
                displayMarkingList.add(data);

            } else {
                if (ABCommonUtility.isEqual(locale.getLanguage(), Locale.ENGLISH.getLanguage())) {
                    url = url_en;
                }

                if (!ABCommonUtility.stringIsEmpty(url)) {
                    displayMarkingList.add(data);
                }
            }
        }

        return displayMarkingList;
    }

    /**
     * Refilters the list, restores the highlight and decides whether the language switch is
     * offered. The tv_config_address null check returns early before ButterKnife has bound the
     * views.
     */
    private void reloadMarkingListUI() {

        try {
            if (tv_config_address == null) {
                return;
            }

            tv_config_address.setVisibility(View.VISIBLE);

            int selectedIndex = getSelectedIndex();
            markingListAdapter.setCurrentIndex(selectedIndex);
            markingListAdapter.notifyDataSetChanged();

            boolean hasEnglish = false;

            List<AppUrlBean> displayMarkingList = getDataSource();

            for (int i = 0; i < displayMarkingList.size(); i++) {
                AppUrlBean data = displayMarkingList.get(i);
                // Only displayed entries are checked. If none has an English URL, the switch is
                // hidden and the locale is forced back to Chinese.
                if (!ABCommonUtility.stringIsEmpty(data.getUrl_en())) {
                    hasEnglish = true;
                    break;
                }
            }
            if (hasEnglish) {
                ll_change_language.setVisibility(View.VISIBLE);
            } else {

                ll_change_language.setVisibility(View.GONE);
                LanguageUtil.setLocale(MAHomeActivity.this, LanguageUtil.LOCALE_CHINESE);
                LanguageUtil.updateLocale(MAHomeActivity.this, LanguageUtil.LOCALE_CHINESE);

                initLanguageText();
                // The index is recomputed because switching from English can bring back entries
                // that were hidden. For the two defaults in English, the display shrinks to the
                // custom entry alone, and after the switch both entries show and the positions
                // move.
                markingListAdapter.setCurrentIndex(getSelectedIndex());
                markingListAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reopens the saved selection. It depends on displayMarkingList being rebuilt first by
     * reloadMarkingListUI, and does nothing when no id is saved or the entry is not displayed.
     */
    private void toMarkingPage() {

        if (displayMarkingList.size() > 0) {
            String id = (String) ABLocalConfig.readConfig(this, "ESA_KEY", "", ABLocalConfig.STRING_TYPE);

            if (ABCommonUtility.stringIsEmpty(id)) {
                return;
            }

            for (int i = 0; i < displayMarkingList.size(); i++) {
                AppUrlBean data = displayMarkingList.get(i);
                if (ABCommonUtility.isEqual(data.getId(), id)) {
                    selectCellAndLoad(data);
                    break;
                }
            }
        }
    }

    /**
     * Shows a blocking dialog whose only choices are to exit the screen or fetch again.
     */
    private void getMarkingListEmpty() {

        final NormalDialog dialog = new NormalDialog(this);

        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        dialog.content(getResources().getString(R.string.str_get_maringlist_empty))
                .btnNum(2)
                .btnText(getResources().getString(R.string.str_exit), getResources().getString(R.string.str_reloading))
                .show();

        dialog.setOnBtnClickL(new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                dialog.dismiss();
                finish();
            }
        }, new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                dialog.dismiss();
                // Also closes a pull spinner, because an empty list can also result from
                // pull-to-refresh.
                mPullRefreshLayout.finishRefresh();
                getMarkingList(false);
            }
        });

    }

    private void getMarkingListFailed() {

        try {
            // No dialog appears when any entries exist, whether cached or default. A failed
            // refresh then keeps the current list without interrupting the user.
            if (markingList.size() > 0) {
                return;
            }

            final NormalDialog dialog = new NormalDialog(this);

            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);

            dialog.content(getResources().getString(R.string.str_get_maringlist_failed))
                    .btnNum(2)
                    .btnText(getResources().getString(R.string.str_exit), getResources().getString(R.string.str_reloading))
                    .show();

            dialog.setOnBtnClickL(new OnBtnClickL() {
                @Override
                public void onBtnClick() {
                    dialog.dismiss();
                    finish();
                }
            }, new OnBtnClickL() {
                @Override
                public void onBtnClick() {
                    dialog.dismiss();
                    // The retry is a non-pull fetch, so it shows the loading dialog again while
                    // markingList is still empty.
                    getMarkingList(false);
                }
            });

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }
}
