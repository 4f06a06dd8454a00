/*
 * Shows a camera preview that decodes QR codes, sends the first non-empty result to the rest of
 * the app as a broadcast, and closes itself. Camera use follows the lifecycle: onStart opens the
 * preview and starts recognition, onStop closes it, and onDestroy releases the scanner. The
 * scanner reports back through the Delegate callbacks, which also change the on-screen hint when
 * the scene is dark. A popup from the more button turns the flashlight on or off.
 */
package com.beldevio.esa.mark.activities.qrcode;

import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zxing.ZXingView;

import com.beldevio.androidbase.managers.broadcast.ABBroadCastManager;
import com.beldevio.androidbase.utilities.ABCommonUtility;
import com.beldevio.androidbase.utilities.ABPxUtility;
import com.beldevio.androidbase.utilities.log.ABLog;
import com.beldevio.androidbase.utilities.view.ABViewUtility;
import com.beldevio.esa.mark.R;
import com.beldevio.esa.mark.activities.common.base.MABaseActivity;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.popup.QMUIListPopup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MAQRCodeActivity extends MABaseActivity implements QRCodeView.Delegate {
  private static final String TAG = MAQRCodeActivity.class.getSimpleName();

  // view
  @BindView(R.id.zxingview)
  ZXingView mZXingView;
  @BindView(R.id.iv_more)
  ImageView iv_more;

  // activity life
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_qrcode_scan);
    this.initView();
  }

  // init
  private void initView() {
    TextView tv_navTitle = (TextView) ABViewUtility.find(this, R.id.tv_navTitle);
    if(tv_navTitle != null) {
      tv_navTitle.setText(this.getResources().getString(R.string.str_scan_qrcode));
    }

    // Registering this activity as the delegate is what routes decode results, brightness changes
    // and camera errors to the callbacks below.
    mZXingView.setDelegate(this);
  }

  @Override
  public void onStart() {
    super.onStart();

    mZXingView.startCamera(); // 打开后置摄像头开始预览，但是并未开始识别
    mZXingView.startSpotAndShowRect(); // 显示扫描框，并开始识别
  }

  @Override
  public void onStop() {
    mZXingView.stopCamera(); // 关闭摄像头预览，并且隐藏扫描框
    super.onStop();
  }

  @Override
  public void onDestroy() {
    mZXingView.onDestroy(); // 销毁二维码扫描控件
    super.onDestroy();
  }

  private void vibrate() {
    Vibrator vibrator = (Vibrator) this.getSystemService(VIBRATOR_SERVICE);
    // Vibrates for 200 milliseconds as feedback for a successful scan.
    vibrator.vibrate(200);
  }

  // callback
  @Override
  public void onScanQRCodeSuccess(String result) {
    ABLog.e(TAG, "result:" + result);
    // An empty result is ignored, so recognition keeps running and the activity stays open.
    if(!ABCommonUtility.stringIsEmpty(result)) {
      this.vibrate();
      mZXingView.stopSpot();
      // finish only queues the close, so the broadcast below still goes out from this context,
      // carrying the decoded text under the name NOTIFICATION_SCAN_QRCODE_SUCCESS.
      this.onClickBack();
      ABBroadCastManager.getInstance(this).sendBroadcast("NOTIFICATION_SCAN_QRCODE_SUCCESS", result);
    }
  }

  @Override
  public void onCameraAmbientBrightnessChanged(boolean isDark) {
    // 这里是通过修改提示文案来展示环境是否过暗的状态，接入方也可以根据 isDark 的值来实现其他交互效果
    String tipText = mZXingView.getScanBoxView().getTipText();
    String ambientBrightnessTip = "\n" + this.getResources().getString(R.string.str_open_flashlight);
    if (isDark) {
      // The contains check stops repeated dark reports from appending the hint more than once.
      // Brightening cuts the text at the first occurrence of the hint, so a tip of A plus the hint
      // goes back to A.
      if (!tipText.contains(ambientBrightnessTip)) {
        mZXingView.getScanBoxView().setTipText(tipText + ambientBrightnessTip);
      }
    } else {
      if (tipText.contains(ambientBrightnessTip)) {
        tipText = tipText.substring(0, tipText.indexOf(ambientBrightnessTip));
        mZXingView.getScanBoxView().setTipText(tipText);
      }
    }
  }

  @Override
  public void onScanQRCodeOpenCameraError() {
    ABLog.e(TAG, "打开相机出错");
  }

  // gesture
  @OnClick(R.id.ll_navBackLayout)
  void onClickBack() {
    this.finish();
  }

  @OnClick(R.id.ll_navAlbumLayout)
  void onClickAlbum(View view) {
  }

  @OnClick(R.id.ll_navMoreLayout)
  void onClickMore(View view) {
    String[] listItems = new String[]{ "打开闪光灯", "关闭闪光灯"};
    List<String> data = new ArrayList<>();
    Collections.addAll(data, listItems);

    ArrayAdapter adapter = new ArrayAdapter<>(this, R.layout.view_simple_list_item, data);
    final QMUIListPopup mListPopup
        = new QMUIListPopup(this, QMUIListPopup.DIRECTION_BOTTOM, adapter);
    mListPopup.setPopupLeftRightMinMargin(ABPxUtility.dip2px(this, -15));
    mListPopup.create(QMUIDisplayHelper.dp2px(this, 140), QMUIDisplayHelper.dp2px(this, 140), new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Item 0 turns the flashlight on and item 1 turns it off, matching the order of listItems,
        // and the popup closes after either one.
        if (position == 0) {
          mZXingView.openFlashlight();
        } else if (position == 1) {
          mZXingView.closeFlashlight();
        }
        mListPopup.dismiss();
      }
    });
    mListPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
      @Override
      public void onDismiss() {
        // 可不用
      }
    });
    mListPopup.setAnimStyle(QMUIListPopup.ANIM_GROW_FROM_CENTER);
    // Asks for the popup to open upward from iv_more, although the constructor was given the
    // bottom direction.
    mListPopup.setPreferredDirection(QMUIListPopup.DIRECTION_TOP);
    mListPopup.show(iv_more);
  }

  @Override
  public void onBackPressed() {
    // System back takes the same path as the on-screen back row, which simply finishes the
    // activity.
    this.onClickBack();
  }
}
