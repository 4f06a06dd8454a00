/*
 * Runs the app end to end under Robolectric with native graphics. A local CoreApiServer is started
 * first and its base URL is handed to MAAPIConstants before any activity exists. MALoadingActivity
 * is then built from the launch intent, and the activity it asks to start is built as
 * MAHomeActivity. Home is captured only after the cached marking entry has been written to local
 * config. Once started, the server is stopped in finally even when a later step throws.
 */
package com.beldevio.esa.mark.example;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;

import com.beldevio.androidbase.utilities.ABCommonUtility;
import com.beldevio.androidbase.utilities.ABLocalConfig;
import com.beldevio.esa.mark.MAApplication;
import com.beldevio.esa.mark.TestSupport;
import com.beldevio.esa.mark.activities.MALoadingActivity;
import com.beldevio.esa.mark.activities.main.MAHomeActivity;
import com.beldevio.esa.mark.constants.MAAPIConstants;

import coreapi.CoreApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: does the host's part and no more. Starts the core API stand-in on loopback, points
 * the app at it, starts the launcher activity, runs the main looper past the splash until home's
 * entry list has arrived, and saves a PNG of each screen under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {

    @Test
    public void start() throws Exception {
        CoreApiServer server = CoreApiServer.withDefaults().start();
        try {
            MAApplication application = (MAApplication) RuntimeEnvironment.getApplication();
            // Set before any activity is built, so activities created afterwards find this base
            // URL.
            MAAPIConstants.setServer(server.getBaseUrl());

            // The package's launcher intent, so the splash is built as it would be opened from the
            // home screen.
            Intent launcher = application.getPackageManager().getLaunchIntentForPackage(application.getPackageName());
            Activity splash = Robolectric.buildActivity(MALoadingActivity.class, launcher).setup().get();
            save(splash, "1-splash");

            // Runs main-looper tasks that fall due within the next two seconds, so anything the
            // splash posts with a delay has run before its next activity is read.
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
            // Robolectric records the intent passed to startActivity instead of launching it, so
            // home has to be built by hand from that intent.
            Intent next = shadowOf(application).getNextStartedActivity();
            MAHomeActivity home = Robolectric.buildActivity(MAHomeActivity.class, next).setup().get();

            ListView list = home.findViewById(com.beldevio.esa.mark.R.id.markingListView);
            // Waits until the CACHE_MARKING_ENTRY string in local config is no longer empty. The
            // adapter count below is read only after that.
            TestSupport.waitFor(() -> !ABCommonUtility.stringIsEmpty((String) ABLocalConfig.readConfig(
                    home, "CACHE_MARKING_ENTRY", "", ABLocalConfig.STRING_TYPE)));
            System.out.println("Home shows " + list.getAdapter().getCount() + " entries from " + server.getBaseUrl());
            save(home, "2-home");
        } finally {
            server.stop();
        }
    }

    /**
     * Renders the window's decor view off-screen at a fixed 1080 x 1920 px and writes it as a PNG.
     * The path is relative to the working directory.
     */
    private static void save(Activity activity, String name) throws Exception {
        View view = activity.getWindow().getDecorView();
        int width = 1080;
        int height = 1920;
        // EXACTLY specs force the decor view to that size, so the picture does not depend on the
        // emulated display's size.
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        // The result of mkdirs is not checked. If the folder cannot be made, opening the stream
        // throws.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + file.getAbsolutePath());
    }
}
