/*
 * Checks that a marking-list row loads its icon over http into the row's ImageView, and that a
 * failing URL gives an error image chosen by the row's editable flag. The test writes a 7 by 5 PNG
 * into a served directory and starts a CoreApiServer on it. It then asks rowIcon for one existing
 * file and two missing ones, and compares sizes or resource ids.
 */
package com.beldevio.androidbase.widgets.imageloader;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.beldevio.esa.mark.R;
import com.beldevio.esa.mark.TestSupport;
import com.beldevio.esa.mark.activities.adapters.MAMarkingListAdapter;
import com.beldevio.esa.mark.bean.AppUrlBean;

import coreapi.CoreApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Collections;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 16: row icons loaded by ImageLoader from an http URL, and the error image.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest {

    /**
     * Builds the adapter around a single bean and inflates row 0 with no recycled view and no
     * parent. The icon arrives later, so waitFor idles the main looper until the icon view holds a
     * drawable.
     */
    private static Drawable rowIcon(String icon, String editable) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        AppUrlBean bean = new AppUrlBean();
        bean.setIcon(icon);
        bean.setEditable(editable);
        ImageView view = new MAMarkingListAdapter(app, R.layout.view_marking_item, Collections.singletonList(bean))
                .getView(0, null, null).findViewById(R.id.iv_icon);
        TestSupport.waitFor(() -> view.getDrawable() != null);
        return view.getDrawable();
    }

    /** An http icon of a row ends up in its ImageView; a failing one gives the row's error image. */
    @Test
    public void rowIconFromHttpOrTheErrorImage() throws Exception {
        File files = new File(RuntimeEnvironment.getApplication().getFilesDir(), "served");
        files.mkdirs();
        // The 7 by 5 size is what the loaded drawable's intrinsic width and height are checked
        // against, which tells a decoded image apart from a resource one.
        ImageIO.write(new BufferedImage(7, 5, BufferedImage.TYPE_INT_RGB), "png", new File(files, "icon.png"));
        CoreApiServer server = new CoreApiServer(null, null, files).start();
        // The server is stopped in finally, so it stops even when an assertion fails.
        try {
            Drawable loaded = rowIcon(server.getBaseUrl() + "/files/icon.png", "0");
            assertEquals(7, loaded.getIntrinsicWidth());
            assertEquals(5, loaded.getIntrinsicHeight());
            // none.png was never written, so the load fails. Editable "0" then gives icon_esa30
            // and "1" gives icon_custom, read back as the resource id the shadow drawable was
            // created from.
            assertEquals(R.mipmap.icon_esa30, shadowOf(rowIcon(server.getBaseUrl() + "/files/none.png", "0")).getCreatedFromResId());
            assertEquals(R.mipmap.icon_custom, shadowOf(rowIcon(server.getBaseUrl() + "/files/none.png", "1")).getCreatedFromResId());
        } finally {
            server.stop();
        }
    }
}
