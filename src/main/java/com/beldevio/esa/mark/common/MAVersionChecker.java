/*
 * Asks a server whether a newer build of the app exists, using the AllenVersionChecker library.
 * startCheckVersion posts app and device details to MAAPIConstants.CHECK_VERSION. The reply is
 * parsed into a VersionCheckResultBean, and the returned version is compared with the installed
 * version code. The outcome goes to the caller's callback, and when downloading is wanted,
 * showUpgradeDialog supplies UIData for the library's prompt. State is static and shared: the
 * singleton, the Context of the latest check and the DownloadBuilder it created. download and
 * showUpgradeDialog therefore rely on startCheckVersion having run first.
 */
package com.beldevio.esa.mark.common;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Build;

import com.allenliu.versionchecklib.callback.OnCancelListener;
import com.allenliu.versionchecklib.core.http.HttpParams;
import com.allenliu.versionchecklib.core.http.HttpRequestMethod;
import com.allenliu.versionchecklib.v2.AllenVersionChecker;
import com.allenliu.versionchecklib.v2.builder.DownloadBuilder;
import com.allenliu.versionchecklib.v2.builder.UIData;
import com.allenliu.versionchecklib.v2.callback.ForceUpdateListener;
import com.allenliu.versionchecklib.v2.callback.RequestVersionListener;
import com.beldevio.androidbase.utilities.ABCommonUtility;
import com.beldevio.androidbase.utilities.json.JsonTool;
import com.beldevio.esa.mark.R;
import com.beldevio.esa.mark.bean.VersionCheckBean;
import com.beldevio.esa.mark.bean.VersionCheckResultBean;
import com.beldevio.esa.mark.constants.MAAPIConstants;
import com.beldevio.esa.mark.constants.MAGlobalConstants;

public class MAVersionChecker {

    /**
     * didCheckNewVersion receives the bean only when a higher version is found, and null for every
     * other completed response. didCheckFailed covers request failures.
     */
    public interface MAVersionCheckerCallback {
        void didCheckNewVersion(VersionCheckBean versionCheckBean);

        void didCheckFailed();
    }

    private static MAVersionChecker instance;
    /**
     * Holds the Context of the latest startCheckVersion call. forceUpdate casts it to Activity, so
     * a check that can force an update must be started from an Activity.
     */
    private static Context mContext;
    /**
     * Assigned only in startCheckVersion, so download needs a prior check.
     */
    private static DownloadBuilder builder;


    public static MAVersionChecker getInstance(){
        if(instance == null){
            instance = new MAVersionChecker();
        }
        return instance;
    }

    public void download(){
        builder.download(mContext);
    }

    public void startCheckVersion(Context context, final boolean bNeedDownload, final MAVersionCheckerCallback callback) {
        mContext = context;
        HttpParams params = new HttpParams();
        params.put("appKey", MAGlobalConstants.App.APP_KEY);
        params.put("platform", MAGlobalConstants.App.APP_PLATFORM);
        params.put("sdk", Build.VERSION.SDK);
        params.put("release", Build.VERSION.RELEASE);
        params.put("model", Build.MODEL);
        params.put("brand", Build.BRAND);
        // The version code is sent as a string, such as "41".
        params.put("version", "" + ABCommonUtility.getVersionCode(context));
        params.put("versionName", ABCommonUtility.getVersionName(context));

      builder = AllenVersionChecker.getInstance().requestVersion()
                .setRequestParams(params)
                .setRequestMethod(HttpRequestMethod.POST)
                .setRequestUrl(MAAPIConstants.CHECK_VERSION)
                .request(new RequestVersionListener() {
                    @Override
                    public UIData onRequestVersionSuccess(String result) {
                        if(!ABCommonUtility.stringIsEmpty(result)) {
                            VersionCheckResultBean versionCheckResultBean = JsonTool.fromJson(result, VersionCheckResultBean.class);
                            // Requires a parsed body, the success result code and a data object;
                            // any miss falls through to the null callback.
                            if (versionCheckResultBean != null && versionCheckResultBean.getCode() == MAGlobalConstants.ResultCode.SUCCESS && versionCheckResultBean.getData() != null) {
                                VersionCheckBean versionCheckBean = versionCheckResultBean.getData();
                                // The server version is converted with objToInt (fallback argument
                                // -1). Example: server "42" against installed 41 counts as newer,
                                // while "41" or unparsable text does not.
                                if (versionCheckBean.getVersion() != null && ABCommonUtility.objToInt(versionCheckBean.getVersion(), -1).intValue() > ABCommonUtility.getVersionCode(mContext)) {
                                    if(callback != null) {
                                        callback.didCheckNewVersion(versionCheckBean);
                                    }
                                    if(bNeedDownload) {
                                        // The callback fires before the dialog data is built, so
                                        // callers learn of the version even when the prompt is
                                        // shown.
                                        return showUpgradeDialog(versionCheckBean);
                                    }
                                    return null;
                                }
                            }
                        }
                        // Reached for an empty body, a parse or result-code miss, or a version not
                        // higher than the installed one.
                        if(callback != null) {
                            callback.didCheckNewVersion(null);
                        }
                        return null;
                    }
                    @Override
                    public void onRequestVersionFailure(String message) {
                        if(callback != null) {
                            callback.didCheckFailed();
                        }
                    }
                });
                builder.setShowNotification(false)
                .setDownloadAPKPath(context.getFilesDir() + "/");
                // Cancelling the prompt takes no further action here.
                builder.setOnCancelListener(new OnCancelListener() {
                    @Override
                    public void onCancel() {
                    }
                });
                // The builder field is assigned above before the mission starts, so the response
                // listener can already reach it through showUpgradeDialog.
                builder.executeMission(mContext);
    }

    public void onDestroy(){
        // Cancels the missions of the Context stored by the latest check, not necessarily the
        // caller's current one.
        AllenVersionChecker.getInstance().cancelAllMission(mContext);
    }

    private void forceUpdate() {
        // Finishes the activity only when write-storage permission is held; otherwise it does
        // nothing.
        if(ABCommonUtility.hasPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE))
            ((Activity) mContext).finish();
    }

    private UIData showUpgradeDialog(VersionCheckBean versionCheckBean) {
        UIData uiData = UIData.create();
        // Empty server text falls back to string resources; the default content is the first
        // resource, then versionName, then the last resource.
        if( ABCommonUtility.stringIsEmpty(versionCheckBean.getTitle()) ) {
            uiData.setTitle(mContext.getResources().getString(R.string.str_found_new_version_title));
        }
        else {
            uiData.setTitle(versionCheckBean.getTitle());
        }
        if(ABCommonUtility.stringIsEmpty(versionCheckBean.getContent())) {
            uiData.setContent(
                    mContext.getResources().getString(R.string.str_found_new_version_first)
                            + versionCheckBean.getVersionName()
                            + mContext.getResources().getString(R.string.str_found_new_version_last)
            );
        }
        else {
            uiData.setContent(versionCheckBean.getContent());
        }
        uiData.setDownloadUrl(versionCheckBean.getUrl());
        // A force value of 1 installs the force-update listener on the shared builder; any other
        // value clears it.
        if(ABCommonUtility.objToInt(versionCheckBean.getForce()).intValue() == 1) {
            builder.setForceUpdateListener(new ForceUpdateListener() {
                @Override
                public void onShouldForceUpdate() {
                    forceUpdate();
                }
            });
        }
        else {
            builder.setForceUpdateListener(null);
        }
        return uiData;
    }
}
