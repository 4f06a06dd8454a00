/*
 * Shows a custom Toast whose layout, animated icon and background colour are chosen by an integer
 * type code. Callers go through the shared instance and call makeText, which inflates the layout
 * for the type, fills in the message, starts that layout's icon animation, then sets the duration
 * and shows the toast at once. Most types start their icon view's own animation. The warning type
 * instead drives the icon's scale from a Rebound spring whose target is set after a half-second
 * delay on a separate thread.
 */
package com.beldevio.androidbase.widgets.toast;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringConfig;
import com.facebook.rebound.SpringSystem;
import com.beldevio.androidbase.R;

/**
 * @description:自定义toast框架弹窗
 */
public class TastyToast {
    /**
     * Toast长度
     */
    public static final int LENGTH_SHORT = 0;
    /**
     * Both values are handed straight to Toast.setDuration, and they equal the platform's
     * Toast.LENGTH_SHORT (0) and LENGTH_LONG (1).
     */
    public static final int LENGTH_LONG = 1;


    /**
     * 自定义Toast资源类型   默认资源样式
     */
    public static final int SUCCESS = 1;
    /**
     * The type codes 1 to 5 select a case in makeText's switch; any other value matches no case
     * and leaves the toast without a view.
     */
    public static final int WARNING = 2;
    public static final int ERROR = 3;
    public static final int INFO = 4;
    public static final int DEFAULT = 5;

    /**
     * Created eagerly when the class loads; the private constructor means no other class can build
     * a second one.
     */
    private static TastyToast instance = new TastyToast();

    public static TastyToast getInstance() {
        return instance;
    }

    /**
     * Replaces the instance that getInstance returns to every later caller.
     */
    public static void setInstance(TastyToast instance) {
        TastyToast.instance = instance;
    }

    private TastyToast() {
    }

    @SuppressLint("ShowToast")
    public void makeText(Context context, String message, int duration, int type) {

        // The toast gets its content from setView in the chosen case, not from a text message.
        Toast toast = new Toast(context);
        switch (type) {
            case DEFAULT:
                // Inflated with a null root, so the layout stands alone as the toast's whole view.
                final View viewDefault = LayoutInflater.from(context).inflate(R.layout.widget_base_toast_default_toast_layout, null, false);
                TextView textViewDefault = viewDefault.findViewById(R.id.toastMessage);
                textViewDefault.setText(message);

                final DefaultToastView defaultLoader = viewDefault.findViewById(R.id.defaultView);
                // The icon animation is started before the toast is shown so it is already running
                // when the view appears.
                defaultLoader.startAnim();

                textViewDefault.setBackgroundResource(R.drawable.shape_base_toast_default_toast);
                // Every type forces white text on its coloured background, whatever the layout
                // declares.
                textViewDefault.setTextColor(Color.parseColor("#FFFFFF"));

                toast.setView(viewDefault);
                break;
            case ERROR:
                final View viewError = LayoutInflater.from(context).inflate(R.layout.widget_base_toast_error_toast_layout, null, false);
                TextView textError = viewError.findViewById(R.id.toastMessage);
                textError.setText(message);

                final ErrorToastView errorLoader = viewError.findViewById(R.id.errorView);
                errorLoader.startAnim();

                textError.setBackgroundResource(R.drawable.shape_base_toast_error_toast);
                textError.setTextColor(Color.parseColor("#FFFFFF"));

                toast.setView(viewError);
                break;
            case WARNING:
                final View viewWarning = LayoutInflater.from(context).inflate(R.layout.widget_base_toast_warning_toast_layout, null, false);
                TextView textWarning = viewWarning.findViewById(R.id.toastMessage);
                textWarning.setText(message);


                final WarningToastView warningLoader = viewWarning.findViewById(R.id.warningView);
                /**
                 *增加操作,控制warningLoader
                 * 需理解SpringSystem创建模拟物理引擎，
                 * spring代表这一虚拟实体，SpringListener为它的测量仪器，
                 * SpringConfig为实体采样规则
                 * CurrentValue代表这实体初始位置1.8
                 * EndValue代表实体将要运动到的位置0.4
                 */
                Spring warnSpring = SpringSystem.create().createSpring();
                // The listener maps the spring value v to scale 0.9 - 0.5v: at the start value 1.8
                // this gives 0.9 - 0.9 = 0, and at the end value 0.4 it gives 0.9 - 0.2 = 0.7.
                warnSpring.setCurrentValue(1.8);
                // Rebound's SpringConfig takes tension 40 and friction 5, which set how quickly
                // and how springily the value moves towards its end.
                warnSpring.setSpringConfig(new SpringConfig(40, 5));
                warnSpring.addListener(new SimpleSpringListener() {
                    @Override
                    public void onSpringUpdate(Spring spring) {
                            // Scale is applied equally on both axes so the icon keeps its
                            // proportions as it grows.
                            float scale = 0.9f - (float) spring.getCurrentValue() * 0.5f;
                            warningLoader.setScaleX(scale);
                            warningLoader.setScaleY(scale);
                    }
                });
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Setting the end value after a 500 ms pause delays the start of the
                            // grow animation; if the sleep is interrupted, the trace is printed
                            // and the end value is set at once.
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        warnSpring.setEndValue(0.4f);
                    }
                }).start();

                textWarning.setBackgroundResource(R.drawable.shape_base_toast_warning_toast);
                textWarning.setTextColor(Color.parseColor("#FFFFFF"));

                toast.setView(viewWarning);
                break;
            case SUCCESS:
                final View viewSuccess = LayoutInflater.from(context).inflate(R.layout.widget_base_toast_success_toast_layout, null, false);
                TextView textSuccess = viewSuccess.findViewById(R.id.toastMessage);
                textSuccess.setText(message);

                final SuccessToastView successLoader = viewSuccess.findViewById(R.id.successView);
                successLoader.startAnim();

                textSuccess.setBackgroundResource(R.drawable.shape_base_toast_success_toast);
                textSuccess.setTextColor(Color.parseColor("#FFFFFF"));

                toast.setView(viewSuccess);
                break;
            case INFO:
                final View viewInfo = LayoutInflater.from(context).inflate(R.layout.widget_base_toast_info_toast_layout, null, false);
                TextView textInfo = viewInfo.findViewById(R.id.toastMessage);
                textInfo.setText(message);

                final InfoToastView infoLoader = viewInfo.findViewById(R.id.infoView);
                infoLoader.startAnim();

                textInfo.setBackgroundResource(R.drawable.shape_base_toast_info_toast);
                textInfo.setTextColor(Color.parseColor("#FFFFFF"));

                toast.setView(viewInfo);
                break;
        }

        // Duration and show come after the switch, so they apply to whichever view was set, or to
        // none.
        toast.setDuration(duration);
        toast.show();


    }


}
