/*
 * Lets the user set the school and exam marking server addresses and ports plus the core server
 * URL, then starts the marking flow. onCreate seeds default settings through initConfig and then
 * fills the fields from stored config in initView. The enter button handler checks the fields and
 * persists them. It then copies them into static fields of MAUrlConstants and MAAPIConstants and
 * hands off to MAApplication.startMarkingActivity. This class both writes and reads the stored
 * values in ABLocalConfig under fixed key strings, so the keys in initConfig, initView and enter
 * must stay in step.
 */
package com.beldevio.esa.mark.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.beldevio.androidbase.utilities.ABCommonUtility;
import com.beldevio.androidbase.utilities.ABLocalConfig;
import com.beldevio.esa.mark.MAApplication;
import com.beldevio.esa.mark.R;
import com.beldevio.esa.mark.activities.common.base.MABaseActivity;
import com.beldevio.esa.mark.constants.MAAPIConstants;
import com.beldevio.esa.mark.constants.MAUrlConstants;

public class MAConfigActivity extends MABaseActivity {
    public static final String TAG = MAConfigActivity.class.getSimpleName();

    @BindView(R.id.et_url)
    EditText et_url;

    @BindView(R.id.et_port)
    EditText et_port;

    @BindView(R.id.et_url2)
    EditText et_url2;

    @BindView(R.id.et_port2)
    EditText et_port2;

    @BindView(R.id.et_url3)
    EditText et_url3;

    @BindView(R.id.tv_version)
    TextView tv_version;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        adaptOrientation();
        MAApplication.getApplication().initCameraPermissions(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_config);

        // Runs before initView so that on first launch the default school and exam entries are
        // already stored when the fields are filled.
        initConfig();

        initTitle(getResources().getString(R.string.app_name));
        initView();
    }

    /**
     * 配置版本不是 "2" 时写入默认服务器配置
     */
    private void initConfig() {
        // An absent key reads as "1", so a fresh install and any version other than "2" both take
        // the reset branch. Storing "2" makes the reset happen once, and when it runs it
        // overwrites any addresses saved earlier under these keys.
        String config_version = (String) ABLocalConfig.readConfig(this, "config_version", "1", ABLocalConfig.STRING_TYPE);
        if (!ABCommonUtility.isEqual(config_version, "2")) {
            ABLocalConfig.saveConfig(this, "marking_url", "marking.example", ABLocalConfig.STRING_TYPE);
            ABLocalConfig.saveConfig(this, "marking_port", "80", ABLocalConfig.STRING_TYPE);
            ABLocalConfig.saveConfig(this, "config_version", "2", ABLocalConfig.STRING_TYPE);
            ABLocalConfig.saveConfig(this, "exam_marking_url", "marking.example", ABLocalConfig.STRING_TYPE);
            ABLocalConfig.saveConfig(this, "exam_marking_port", "80", ABLocalConfig.STRING_TYPE);
            ABLocalConfig.saveConfig(this, "school_marking_url", "marking.example", ABLocalConfig.STRING_TYPE);
            ABLocalConfig.saveConfig(this, "school_marking_port", "80", ABLocalConfig.STRING_TYPE);
        }
    }

    private void initView() {
        String ip = (String) ABLocalConfig.readConfig(this, "school_marking_url", "marking.example", ABLocalConfig.STRING_TYPE);
        String port = (String) ABLocalConfig.readConfig(this, "school_marking_port", "80", ABLocalConfig.STRING_TYPE);
        String ip2 = (String) ABLocalConfig.readConfig(this, "exam_marking_url", "marking.example", ABLocalConfig.STRING_TYPE);
        String port2 = (String) ABLocalConfig.readConfig(this, "exam_marking_port", "80", ABLocalConfig.STRING_TYPE);
        // The core server address falls back to MAAPIConstants.getServer() when unset. Unlike the
        // other four values, it gets no substitute when the stored string is empty.
        String ip3 = (String) ABLocalConfig.readConfig(this, "CORE_SERVER_URL", MAAPIConstants.getServer(), ABLocalConfig.STRING_TYPE);
        // Empty stored values get the same defaults as missing ones, so a saved "" port shows as
        // "80".
        if (ABCommonUtility.stringIsEmpty(ip)) {
            ip = "marking.example";
        }
        if (ABCommonUtility.stringIsEmpty(port)) {
            port = "80";
        }

        if (ABCommonUtility.stringIsEmpty(ip2)) {
            ip2 = "marking.example";
        }
        if (ABCommonUtility.stringIsEmpty(port2)) {
            port2 = "80";
        }
        et_url.setText(ip);
        et_port.setText(port);

        et_url2.setText(ip2);
        et_port2.setText(port2);

        et_url3.setText(ip3);

        String versionName = ABCommonUtility.getVersionName(this);
        tv_version.setText(getResources().getString(R.string.str_version) + versionName);
        tv_version.setVisibility(View.VISIBLE);
    }


    /**
     * Also callable with a null view. In that case the typed values are not persisted and only go
     * into the static URL fields, and the screen finishes once the marking activity starts.
     */
    @OnClick(R.id.btn_enter)
    public void enter(final View view) {
        final String ip = et_url.getText().toString().trim();
        final String port = et_port.getText().toString().trim();

        final String ip2 = et_url2.getText().toString().trim();
        final String port2 = et_port2.getText().toString().trim();
        String ip3 = et_url3.getText().toString().trim();

        // Checks run in field order and only the first empty one is reported, so a blank school IP
        // and a blank exam port show just the school IP prompt. Values are trimmed first, so
        // whitespace-only input counts as empty.
        if (ABCommonUtility.stringIsEmpty(ip)) {
            showAlert(getResources().getString(R.string.str_input_school_ip));
        } else if (ABCommonUtility.stringIsEmpty(port)) {
            showAlert(getResources().getString(R.string.str_input_school_port));
        } else if (ABCommonUtility.stringIsEmpty(ip2)) {
            showAlert(getResources().getString(R.string.str_input_exam_ip));
        } else if (ABCommonUtility.stringIsEmpty(port2)) {
            showAlert(getResources().getString(R.string.str_input_exam_port));
        } else if (ABCommonUtility.stringIsEmpty(ip3)) {
            showAlert(getResources().getString(R.string.str_input_version_ip));
        } else {
            if (view != null) {
                ABLocalConfig.saveConfig(this, "school_marking_url", ip, ABLocalConfig.STRING_TYPE);
                ABLocalConfig.saveConfig(this, "school_marking_port", port, ABLocalConfig.STRING_TYPE);

                ABLocalConfig.saveConfig(this, "exam_marking_url", ip2, ABLocalConfig.STRING_TYPE);
                ABLocalConfig.saveConfig(this, "exam_marking_port", port2, ABLocalConfig.STRING_TYPE);

                ABLocalConfig.saveConfig(this, "CORE_SERVER_URL", ip3, ABLocalConfig.STRING_TYPE);
                // Persisted before the static update so the next initView shows the same values;
                // setServer pushes the new core server into MAAPIConstants right away.
                MAAPIConstants.setServer(ip3);
            }
            // These static fields are set whether or not the network check below passes, so an
            // offline attempt still changes the in-memory addresses.
            MAUrlConstants.WEB_URL_SCHOOL_IP = ip;
            MAUrlConstants.WEB_URL_SCHOOL_PORT = port;

            MAUrlConstants.WEB_URL_EXAM_IP = ip2;
            MAUrlConstants.WEB_URL_EXAM_PORT = port2;


            // Without a connection the user stays on this screen with an alert and can press enter
            // again.
            if (!ABCommonUtility.isNetworkConnected(this)) {
                showAlert(getResources().getString(R.string.str_check_network));
            } else {
                MAApplication.getApplication().startMarkingActivity();
                if (view == null)
                    finish();
            }
        }
    }
}
