/*
 * Base activity that adds shared UI helpers. setContentView registers the activity with
 * ABActivityUtility and binds ButterKnife, and onDestroy undoes both. One reusable loading dialog
 * is kept in mDialog: the showLoading overloads build it lazily, and hideLoading or
 * hideLoadingAfterDelay clear it. The tip methods build throwaway dialogs that a posted Runnable
 * dismisses later. The fragment helpers replace the content of a container, tag each fragment with
 * its class name and commit with commitAllowingStateLoss.
 */
package com.beldevio.androidbase.activities.base;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.beldevio.androidbase.utilities.ABActivityUtility;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;
import com.trello.rxlifecycle.components.support.RxFragmentActivity;

/**
 * 类描述：android base Activity
 *
 */
public class ABBaseRootActivity extends RxFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * This is set only in setContentView and stays null if that is never called, which is why
     * onDestroy checks it.
     */
    private Unbinder mBind;

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Registration happens only here, so an activity that never sets a content view is never
        // added, although onDestroy still calls removeActivity for it.
        ABActivityUtility.getInstance().addActivity(this);
        mBind = ButterKnife.bind(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ABActivityUtility.getInstance().removeActivity(this);
        if (mBind != null) {
            mBind.unbind();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void toActivity(Class activityClass) {
        Intent in = new Intent(this, activityClass);
        startActivity(in);
    }

    /**
     * All showLoading overloads and both hide methods share this field. It is nulled after
     * dismissal so that the next showLoading builds a fresh dialog.
     */
    private QMUITipDialog mDialog;

    public void showLoading() {
        try {
            // The dialog is built only when none is held. A held dialog keeps its earlier tip word
            // and cancel settings, so showLoading("Saving") after an undismissed showLoading()
            // still shows an empty tip.
            if (mDialog == null) {
                mDialog = new QMUITipDialog.Builder(this)
                        .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                        .setTipWord("")
                        .create();
                mDialog.setCanceledOnTouchOutside(false);
                mDialog.setCancelable(false);
            }
            // Showing a dialog on a finishing activity can fail because its window is going away,
            // so that case is skipped. Any other exception is printed rather than thrown.
            if (!this.isFinishing()) {
                mDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showLoading(String tipWord) {
        try {
            if (mDialog == null) {
                mDialog = new QMUITipDialog.Builder(this)
                        .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                        .setTipWord(tipWord)
                        .create();
                mDialog.setCanceledOnTouchOutside(false);
                mDialog.setCancelable(false);
            }
            if (!this.isFinishing()) {
                mDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * isDim sets whether a touch outside the dialog or the Back key can cancel it. It applies only
     * when the dialog is newly built here.
     */
    public void showLoading(boolean isDim) {
        try {
            if (mDialog == null) {
                mDialog = new QMUITipDialog.Builder(this)
                        .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                        .setTipWord("")
                        .create();
                mDialog.setCanceledOnTouchOutside(isDim);
                mDialog.setCancelable(isDim);
            }
            if (!this.isFinishing()) {
                mDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes straight to showLoading(), so the dialog can't be cancelled by touch or the Back key.
     */
    public void showDimLoading() {
        this.showLoading();
    }

    public void showDimLoading(boolean isDim) {
        this.showLoading(isDim);
    }

    public void hideLoading() {
        try {
            if (mDialog != null) {
                // The reference is cleared only when the dialog is showing. A built but hidden
                // dialog, for example one skipped because the activity was finishing, is kept and
                // reused by the next showLoading.
                if (mDialog.isShowing()) {
                    mDialog.dismiss();
                    mDialog = null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * new Handler() uses the calling thread's looper, so this must be called on a thread with a
     * Looper, such as the main thread. The dismissal runs 500 ms later and is skipped if the
     * activity is finishing by then.
     */
    public void hideLoadingAfterDelay() {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    if (!ABBaseRootActivity.this.isFinishing()) {
                        if (mDialog != null) {
                            if (mDialog.isShowing()) {
                                mDialog.dismiss();
                                mDialog = null;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 500);
    }

    /**
     * With shouldReplace true, the fragment is swapped in with no back stack entry. With false, an
     * entry named after the fragment's class is added, so Back restores the previous fragment.
     * commitAllowingStateLoss lets this run after state is saved, but the change may then be lost
     * if the activity is restored.
     */
    public void showFragment(int containerId, Fragment fragment, boolean shouldReplace) {
        try {
            if (shouldReplace) {
                getSupportFragmentManager().beginTransaction().replace(containerId, fragment, fragment.getClass().getName())
                        .commitAllowingStateLoss();
            } else {
                getSupportFragmentManager().beginTransaction().addToBackStack(fragment.getClass().getName())
                        .replace(containerId, fragment, fragment.getClass().getName())
                        .commitAllowingStateLoss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Any exception, for example one caused by a null fragment, is caught and printed, so nothing
     * is removed.
     */
    public void removeFragment(Fragment fragment) {
        try {
            getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each call makes a new dialog and dismisses it after 1500 ms, unless the activity is destroyed
     * by then. showLongAlert waits 3000 ms.
     * None of these touch the shared loading dialog.
     */
    public void showAlert(String msg) {
        final QMUITipDialog dialog = new QMUITipDialog.Builder(this)
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_INFO)
                .setTipWord(msg)
                .create();
        dialog.show();
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // If the activity is destroyed before the delay ends, dismiss is not called and
                // the dialog is left as it is.
                if (!ABBaseRootActivity.this.isDestroyed()) {
                    dialog.dismiss();
                }
            }
        }, 1500);
    }

    public void showLongAlert(String msg) {

        final QMUITipDialog dialog = new QMUITipDialog.Builder(this)
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_INFO)
                .setTipWord(msg)
                .create();
        dialog.show();
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!ABBaseRootActivity.this.isDestroyed()) {
                    dialog.dismiss();
                }
            }
        }, 3000);
    }

    /**
     * Same as showAlert, but with the success icon and a 1500 ms delay.
     */
    public void showSuccess(String msg) {
        final QMUITipDialog dialog = new QMUITipDialog.Builder(this)
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_SUCCESS)
                .setTipWord(msg)
                .create();
        dialog.show();
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!ABBaseRootActivity.this.isDestroyed()) {
                    dialog.dismiss();
                }
            }
        }, 1500);
    }

    /**
     * Same as showAlert, but with the failure icon and a 1500 ms delay.
     */
    public void showError(String msg) {
        final QMUITipDialog dialog = new QMUITipDialog.Builder(this)
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_FAIL)
                .setTipWord(msg)
                .create();
        dialog.show();
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!ABBaseRootActivity.this.isDestroyed()) {
                    dialog.dismiss();
                }
            }
        }, 1500);
    }

}
