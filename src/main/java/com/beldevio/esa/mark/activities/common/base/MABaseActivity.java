/*
 * Base activity for the app's screens. It keeps the screen on, stores itself in
 * MAApplication.activityContext on create and resume, hides the soft keyboard at start and resizes
 * for it, and holds the font scale between 1 and 1.05. A subclass calls initNotifications to route
 * login and logout broadcasts to the didLoginSuccess and didLogoutSuccess hooks. Subclasses add
 * their own subscriptions to notificationDisposables, which onDestroy clears. initTitle wires the
 * shared navigation title and back button, which calls onBackClick.
 */
package com.beldevio.esa.mark.activities.common.base;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.beldevio.androidbase.activities.base.ABBaseRootActivity;
import com.beldevio.androidbase.utilities.ABCommonUtility;
import com.beldevio.androidbase.utilities.view.ABViewUtility;
import com.beldevio.esa.mark.MAApplication;
import com.beldevio.esa.mark.R;
import com.beldevio.esa.mark.constants.MANotificationConstants;
import com.github.karczews.rxbroadcastreceiver.RxBroadcastReceivers;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

public class MABaseActivity extends ABBaseRootActivity {
    private String TAG = MABaseActivity.class.getSimpleName();
    // The broadcast subscriptions of initNotifications, disposed in onDestroy.
    protected CompositeDisposable notificationDisposables = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Set again in onResume, so it points to whichever screen came to the front last.
        MAApplication.activityContext = this;
        getWindow().setSoftInputMode( WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN|
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

    }

    /**
     * requestWindowFeature only works before content is set, so this must run before
     * setContentView. The mask is FLAG_FULLSCREEN alone, so true sets that flag and false clears
     * it.
     */
    protected void toFullScreen(boolean isFullscreen){
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(isFullscreen?WindowManager.LayoutParams.FLAG_FULLSCREEN:WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

    }

    @Override
    public void onResume(){
        super.onResume();
        MAApplication.activityContext = this;
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        // Disposes every subscription so their receivers stop once the screen is gone.
        notificationDisposables.clear();
        ABCommonUtility.callGc();
    }

    /**
     * A missing title view or back layout is skipped, so screens without the navigation bar can
     * call this.
     */
    public void initTitle(String title){
        TextView tv_nav_title = (TextView) ABViewUtility.find(this,R.id.tv_navTitle);
        if(tv_nav_title!=null)tv_nav_title.setText(title);
        View ll_nav_back = ABViewUtility.find(this,R.id.ll_navBackLayout);
        if(ll_nav_back!=null){
            ll_nav_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackClick();
                }
            });
        }
    }
    /**
     * Subclasses override this to change what the navigation back button does.
     */
    protected void onBackClick(){this.onBackPressed();}

    protected void adaptOrientation(){
        if(ABCommonUtility.isPhone(this)){
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }else{
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    /**
     * Each subscription registers a receiver for one action. The relogin action is received but
     * does nothing.
     */
    protected void initNotifications(){
        //USER LOGIN EXPIRED
        notificationDisposables.add(RxBroadcastReceivers.fromIntentFilter(this,
                new IntentFilter(MANotificationConstants.NOTIFICATION_APP_SHOULD_RELOGIN)).subscribe(new Consumer<Intent>() {
            @Override
            public void accept(Intent intent) throws Exception {
                //IGNORED
            }
        }));
        //USER LOGIN
        notificationDisposables.add(RxBroadcastReceivers.fromIntentFilter(this,
                new IntentFilter(MANotificationConstants.NOTIFICATION_APP_LOGIN_SUCCESS)).subscribe(new Consumer<Intent>() {
            @Override
            public void accept(Intent intent) throws Exception {
                didLoginSuccess();
            }
        }));

        //USER LOGOUT
        notificationDisposables.add(RxBroadcastReceivers.fromIntentFilter(this,
                new IntentFilter(MANotificationConstants.NOTIFICATION_APP_LOGOUT_SUCCESS)).subscribe(new Consumer<Intent>() {
            @Override
            public void accept(Intent intent) throws Exception {
                didLogoutSuccess();
            }
        }));
    }

    @Override
    public Resources getResources() {
        // Clamps the font scale in place on every call. For example, a system scale of 1.3 becomes
        // 1.05 and 0.85 becomes 1.0, while values from 1.0 to 1.05 are left alone and trigger no
        // update.
        Resources resources = super.getResources();
        Configuration configuration = resources.getConfiguration();
        if (configuration.fontScale > 1.05f) {
            configuration.fontScale = 1.05f;
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }else if(configuration.fontScale<1f){
            configuration.fontScale = 1f;
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
        return resources;
    }

    /**
     * Empty by default; subclasses override them to react to the broadcasts set up in
     * initNotifications.
     */
    protected void didLoginSuccess(){}
    protected void didLogoutSuccess(){}
}
