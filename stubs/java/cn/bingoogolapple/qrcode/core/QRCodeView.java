// Stand-in for BGAQRCode's QRCodeView: the scanner view. The camera is a device and is not
// rebuilt here: preview frames are handed in as Bitmaps through onPreviewFrame. While the camera
// is started each frame is shown and its brightness reported; while spotting, it is also decoded
// (by the subclass) and a decoded text reported through the Delegate. The flashlight switches the
// torch of the first camera through CameraManager.
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.camera2.CameraManager;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

public abstract class QRCodeView extends FrameLayout {

    public interface Delegate {
        void onScanQRCodeSuccess(String result);

        void onCameraAmbientBrightnessChanged(boolean isDark);

        void onScanQRCodeOpenCameraError();
    }

    /** Frames whose mean luminance (0-255) is below this are dark. */
    public static final int DARK_LUMINANCE_THRESHOLD = 60;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final ImageView mPreview;
    private final ScanBoxView mScanBoxView;
    private Delegate mDelegate;
    private boolean mCameraStarted;
    private boolean mSpotting;
    private Boolean mLastDark;
    private boolean mTorchOn;

    public QRCodeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QRCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundColor(0xFF000000);
        mPreview = new ImageView(context);
        mPreview.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(mPreview, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mScanBoxView = new ScanBoxView(context);
        mScanBoxView.setVisibility(View.GONE);
        addView(mScanBoxView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setDelegate(Delegate delegate) {
        mDelegate = delegate;
    }

    public ScanBoxView getScanBoxView() {
        return mScanBoxView;
    }

    /** Starts the preview: frames handed in from now on are shown. Brightness is reported anew. */
    public void startCamera() {
        if (!mCameraStarted) {
            mCameraStarted = true;
            mLastDark = null;
        }
    }

    /** Shows the scan box and starts decoding the frames of a started camera. */
    public void startSpotAndShowRect() {
        mSpotting = true;
        mScanBoxView.setVisibility(View.VISIBLE);
    }

    public void stopSpot() {
        mSpotting = false;
    }

    /** Stops decoding and the preview, hides the scan box and turns a torch it lit off. */
    public void stopCamera() {
        stopSpot();
        mScanBoxView.setVisibility(View.GONE);
        if (mTorchOn) {
            closeFlashlight();
        }
        mCameraStarted = false;
        mPreview.setImageDrawable(null);
    }

    public void onDestroy() {
        stopCamera();
        mDelegate = null;
    }

    public void openFlashlight() {
        setTorch(true);
    }

    public void closeFlashlight() {
        setTorch(false);
    }

    private void setTorch(boolean on) {
        try {
            CameraManager manager = (CameraManager) getContext().getSystemService(Context.CAMERA_SERVICE);
            if (manager == null) {
                return;
            }
            String[] ids = manager.getCameraIdList();
            if (ids.length == 0) {
                return;
            }
            manager.setTorchMode(ids[0], on);
            mTorchOn = on;
        } catch (Exception ignored) {
            // No camera, no flash unit, or the camera is in use: the torch stays as it was.
        }
    }

    /**
     * The camera's entry point: one preview frame. Ignored unless the camera is started. Reports
     * the brightness for the first frame and whenever it changes, and while spotting reports a
     * decoded text. Delegate calls happen on the main thread (directly when called there).
     */
    public void onPreviewFrame(Bitmap frame) {
        if (!mCameraStarted || frame == null) {
            return;
        }
        int width = frame.getWidth();
        int height = frame.getHeight();
        int[] pixels = new int[width * height];
        frame.getPixels(pixels, 0, width, 0, 0, width, height);
        mPreview.setImageBitmap(frame);

        long sum = 0;
        for (int pixel : pixels) {
            int r = (pixel >> 16) & 0xFF;
            int g = (pixel >> 8) & 0xFF;
            int b = pixel & 0xFF;
            sum += (r * 299 + g * 587 + b * 114) / 1000;
        }
        final boolean dark = pixels.length == 0 || sum / pixels.length < DARK_LUMINANCE_THRESHOLD;
        if (mLastDark == null || mLastDark != dark) {
            mLastDark = dark;
            deliver(new Runnable() {
                @Override
                public void run() {
                    if (mDelegate != null) {
                        mDelegate.onCameraAmbientBrightnessChanged(dark);
                    }
                }
            });
        }

        if (!mSpotting) {
            return;
        }
        final String result = decode(pixels, width, height);
        if (result != null) {
            deliver(new Runnable() {
                @Override
                public void run() {
                    if (mDelegate != null && mSpotting) {
                        mDelegate.onScanQRCodeSuccess(result);
                    }
                }
            });
        }
    }

    /** Decodes ARGB pixels of a frame; null when no code is found. */
    protected abstract String decode(int[] argbPixels, int width, int height);

    private void deliver(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mMainHandler.post(runnable);
        }
    }
}
