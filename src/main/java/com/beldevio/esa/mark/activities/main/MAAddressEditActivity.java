/*
 * Lets the user type or scan an address for one editable entry and saves it. The entry comes as
 * the "data" extra, and initView fills the field from local config under "define_marking_url_"
 * plus the entry's id. Confirming writes back under that key and broadcasts
 * NOTIFICATION_CONFIRM_MARKING_SUCCESS with the address. Scanning opens the QR code screen once
 * camera permission is held, and its NOTIFICATION_SCAN_QRCODE_SUCCESS broadcast replaces the
 * field's text.
 */
package com.beldevio.esa.mark.activities.main;

import android.Manifest;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.beldevio.androidbase.managers.broadcast.ABBroadCastManager;
import com.beldevio.androidbase.utilities.ABCommonUtility;
import com.beldevio.androidbase.utilities.ABLocalConfig;
import com.beldevio.esa.mark.MAApplication;
import com.beldevio.esa.mark.R;
import com.beldevio.esa.mark.activities.common.base.MABaseActivity;
import com.beldevio.esa.mark.activities.qrcode.MAQRCodeActivity;
import com.beldevio.esa.mark.bean.AppUrlBean;
import com.beldevio.esa.mark.constants.MANotificationConstants;
import com.github.karczews.rxbroadcastreceiver.RxBroadcastReceivers;

import io.reactivex.functions.Consumer;

public class MAAddressEditActivity extends MABaseActivity {
    //Inner variables
    private AppUrlBean urlBean;

    //UI element variables

    @BindView(R.id.et_url)
    EditText et_url;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The entry is read before setContentView because initView uses its id.
        if(getIntent().getExtras()!=null&&getIntent().getExtras().get("data")!=null){
            urlBean = (AppUrlBean)getIntent().getExtras().get("data");
        }

        setContentView(R.layout.activity_address_edit);
        initView();
        // Subscribes to the base broadcasts plus the scan result until onDestroy clears them.
        initNotifications();
    }

    //private method
    private void initView(){
        String url = (String) ABLocalConfig.readConfig(this, "define_marking_url_"+urlBean.getId(),"",ABLocalConfig.STRING_TYPE);
        et_url.setText(url);
    }

    //protected method
    @Override
    protected void initNotifications(){
        super.initNotifications();

        //QRCODE SCAN RESULT
        notificationDisposables.add(RxBroadcastReceivers.fromIntentFilter(this,
                new IntentFilter(MANotificationConstants.NOTIFICATION_SCAN_QRCODE_SUCCESS)).subscribe(new Consumer<Intent>() {
            @Override
            public void accept(Intent intent) throws Exception {
                // The scanned text is carried in the "result" extra; the field is skipped when not
                // bound.
                String result = intent.getExtras().getString("result");
                if(et_url!=null)et_url.setText(result);
            }
        }));
    }

    //Event listener

    @OnClick(R.id.ll_navBackLayout)
    void onClickBack(){
        // The keyboard is hidden before the screen closes.
        ABCommonUtility.hideKeyboard(this,et_url.getApplicationWindowToken());
        finish();
    }

    @OnClick(R.id.ll_scan)
    void onClickScan(){
        ABCommonUtility.hideKeyboard(this,et_url.getApplicationWindowToken());
        if(!ABCommonUtility.hasPermission(this,Manifest.permission.CAMERA)){
            // The application asks for the camera permission, and the scanner then opens from
            // onRequestPermissionsResult.
            MAApplication.getApplication().initCameraPermissions(this);
        }else{
            startActivity(new Intent(this, MAQRCodeActivity.class));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Any permission result, whatever its request code, opens the scanner once camera access
        // is granted.
        if(ABCommonUtility.hasPermission(this,Manifest.permission.CAMERA)){
            startActivity(new Intent(this, MAQRCodeActivity.class));

        }

    }

    @OnClick(R.id.btn_confirm)
    void onClickConfirm(){
        String url = et_url.getText().toString().trim();

        if(!ABCommonUtility.stringIsEmpty(url)) {
            if (!url.startsWith("https://")&&!url.startsWith("http://")) {
                url = "http://" + url;
            }

            ABLocalConfig.saveConfig(this, "define_marking_url_"+urlBean.getId(), url, ABLocalConfig.STRING_TYPE);
            ABBroadCastManager.getInstance(this).sendBroadcast("NOTIFICATION_CONFIRM_MARKING_SUCCESS",url);
            // Saving closes the screen through the same path as the back button.
            onClickBack();
        }else{
            // Empty or whitespace-only input only shows an alert; nothing is saved or broadcast.
            showAlert(getResources().getString(R.string.str_input_address));
        }
    }


}
