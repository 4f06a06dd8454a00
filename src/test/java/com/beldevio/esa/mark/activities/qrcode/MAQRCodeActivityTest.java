/*
 * Tests QR scanning in MAQRCodeActivity together with MAAddressEditActivity, which starts the
 * scanner. Preview frames are built from bitmaps and fed straight to the scanner's view, so
 * decoding and brightness checks run without a real camera. The tests cover the decode path
 * (vibration, closing the scanner, filling the editor's URL field), the camera-permission check on
 * the scan button, the torch items in the more-menu and the dark-frame tip. setUp clears a shared
 * singleton before each test so that one test's state does not carry into the next.
 */
package com.beldevio.esa.mark.activities.qrcode;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.camera2.CameraManager;
import android.os.Vibrator;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.beldevio.androidbase.managers.broadcast.ABBroadCastManager;
import com.beldevio.esa.mark.R;
import com.beldevio.esa.mark.TestSupport;
import com.beldevio.esa.mark.activities.main.MAAddressEditActivity;
import com.beldevio.esa.mark.bean.AppUrlBean;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 6: scanning a QR code from the address editor with MAQRCodeActivity and the camera
 * stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class MAQRCodeActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Resets the static field named instance on the broadcast manager, so every test starts
        // from a fresh one.
        TestSupport.clearStatic(ABBroadCastManager.class, "instance");
        TestSupport.enableBoundClicks();
    }

    /**
     * Job 6: a frame with a QR code is decoded; the scanner vibrates, closes, and the address
     * editor's field shows the decoded text.
     */
    @Test
    public void decodedCodeFillsTheAddressField() throws Exception {
        // The editor is created before scanning so that it exists to receive the decoded text once
        // the scanner closes.
        MAAddressEditActivity editor = editor();
        MAQRCodeActivity scanner = Robolectric.buildActivity(MAQRCodeActivity.class).setup().get();

        // Feeding a bitmap to onPreviewFrame runs the decoder, and idling the looper then delivers
        // its result.
        scanner.mZXingView.onPreviewFrame(qrFrame("http://scan.test/mark"));
        ShadowLooper.idleMainLooper();

        Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
        // The successful scan triggers a vibration of 200 milliseconds.
        assertEquals(200, shadowOf(vibrator).getMilliseconds());
        assertTrue(scanner.isFinishing());
        assertEquals("http://scan.test/mark", ((EditText) editor.findViewById(R.id.et_url)).getText().toString());
    }

    /**
     * Rule: the scan button asks for the camera permission when it is missing, opens the scanner
     * once the permission is granted, and when it is held.
     */
    @Test
    public void scanButtonNeedsTheCameraPermission() {
        MAAddressEditActivity editor = editor();
        click(editor, R.id.ll_scan);
        // Without the permission, the click only requests CAMERA. The request appears as a started
        // REQUEST_PERMISSIONS activity, and no scanner follows it.
        assertEquals(Manifest.permission.CAMERA, shadowOf(editor).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(editor).getNextStartedActivity().getAction());
        assertNull(shadowOf(editor).getNextStartedActivity());

        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // Request code 1 with result 0, which is PermissionChecker's granted value, makes the
        // editor open the scanner.
        editor.onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA}, new int[]{0});
        assertEquals(MAQRCodeActivity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());

        // Now that the permission is held, the click opens the scanner straight away.
        click(editor, R.id.ll_scan);
        assertEquals(MAQRCodeActivity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
    }

    /** Rule: the more-menu's first item turns the torch on, the second turns it off. */
    @Test
    public void moreMenuSwitchesTheFlashlight() {
        CameraManager cameras = (CameraManager) app.getSystemService(Context.CAMERA_SERVICE);
        // Registers camera "0" so the torch calls have a device, whose torch mode is then read
        // back.
        shadowOf(cameras).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
        MAQRCodeActivity scanner = Robolectric.buildActivity(MAQRCodeActivity.class).setup().get();

        chooseInMoreMenu(scanner, 0);
        assertTrue(shadowOf(cameras).getTorchMode("0"));
        chooseInMoreMenu(scanner, 1);
        assertFalse(shadowOf(cameras).getTorchMode("0"));
    }

    /** Rule: a dark frame adds the str_open_flashlight tip to the scan box, a bright one removes it. */
    @Test
    public void darkFrameAddsTheFlashlightTip() {
        MAQRCodeActivity scanner = Robolectric.buildActivity(MAQRCodeActivity.class).setup().get();
        // The tip is read before any frame arrives, so the checks below compare against the
        // untouched text.
        String tip = scanner.mZXingView.getScanBoxView().getTipText();

        // An all-black frame counts as dark, and the flashlight hint is appended after a newline.
        scanner.mZXingView.onPreviewFrame(plainFrame(0xFF000000));
        assertEquals(tip + "\n" + scanner.getString(R.string.str_open_flashlight),
                scanner.mZXingView.getScanBoxView().getTipText());
        // A white frame removes the hint and restores the text exactly.
        scanner.mZXingView.onPreviewFrame(plainFrame(0xFFFFFFFF));
        assertEquals(tip, scanner.mZXingView.getScanBoxView().getTipText());
    }

    private MAAddressEditActivity editor() {
        // The editor is started with a bean carrying id "2" in its "data" extra.
        AppUrlBean bean = new AppUrlBean();
        bean.setId("2");
        Intent intent = new Intent(app, MAAddressEditActivity.class).putExtra("data", bean);
        return Robolectric.buildActivity(MAAddressEditActivity.class, intent).setup().get();
    }

    private static void click(android.app.Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Idling runs anything the click queued before the caller checks the result.
        ShadowLooper.idleMainLooper();
    }

    private void chooseInMoreMenu(MAQRCodeActivity scanner, int item) {
        click(scanner, R.id.ll_navMoreLayout);
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        ListView list = (ListView) popup.getContentView();
        // performItemClick needs the row's view, so one is built from the adapter for the chosen
        // position.
        list.performItemClick(list.getAdapter().getView(item, null, list), item, item);
        ShadowLooper.idleMainLooper();
    }

    private static Bitmap qrFrame(String text) throws Exception {
        // Encodes the text as a 240 by 240 module matrix and copies it pixel by pixel, with set
        // modules black and the rest white.
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
        Bitmap frame = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 240; y++) {
            for (int x = 0; x < 240; x++) {
                frame.setPixel(x, y, matrix.get(x, y) ? 0xFF000000 : 0xFFFFFFFF);
            }
        }
        return frame;
    }

    private static Bitmap plainFrame(int color) {
        // A 64 by 64 frame filled with a single colour, used to drive the brightness check.
        Bitmap frame = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        frame.eraseColor(color);
        return frame;
    }
}
