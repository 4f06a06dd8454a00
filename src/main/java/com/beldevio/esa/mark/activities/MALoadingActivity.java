/*
 * Shows a background image sized to the screen, then after two seconds asks the application to
 * start the marking screen. onCreate posts a delayed message to the handler. The handler calls
 * startMarkingActivity for whatever message it gets. onBackPressed withdraws the pending message,
 * so leaving early does not launch that screen.
 */
package com.beldevio.esa.mark.activities;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.beldevio.androidbase.utilities.ABCommonUtility;
import com.beldevio.esa.mark.MAApplication;
import com.beldevio.esa.mark.R;
import com.beldevio.esa.mark.activities.common.base.MABaseActivity;

public class MALoadingActivity extends MABaseActivity {

    @BindView(R.id.iv_bg)
    ImageView iv_bg;

    private  Bitmap bgBitmap;
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            MAApplication.getApplication().startMarkingActivity();
        }
    };

    @Override
    protected void onCreate ( Bundle savedInstanceState ) {
        // Orientation is requested before the layout is inflated: portrait on phones, landscape
        // otherwise.
        adaptOrientation();
        super.onCreate ( savedInstanceState );
        setContentView ( R.layout.activity_loading );
        initView();

        Message message = new Message();
        // onBackPressed removes messages by this same code, so the two values must match.
        message.what = 1111;
        handler.sendMessageDelayed(message,2000);
    }

    @Override
    public void onDestroy () {
        super.onDestroy ();
        if ( bgBitmap != null && !bgBitmap.isRecycled () ) {
            bgBitmap.recycle ();
            bgBitmap = null;
        }

    }

    //private method

    private void initView () {
        // fitSize scales a 320 by 484 base size for this device; entry 0 is used as the width and
        // entry 1 as the height. The cast below requires iv_bg's parent to be a LinearLayout.
        int[] imgWH = ABCommonUtility.fitSize(this, 320, 484);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) iv_bg.getLayoutParams();
        layoutParams.width = imgWH[0];
        layoutParams.height = imgWH[1];
        iv_bg.setLayoutParams(layoutParams);
    }

    @Override
    public void onBackPressed() {
        handler.removeMessages(1111);
        super.onBackPressed();
    }
}
