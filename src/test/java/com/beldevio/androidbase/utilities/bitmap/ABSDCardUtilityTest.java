/*
 * Checks the paths ABSDCardUtility builds on external storage, switching the shadowed storage
 * state between mounted and removed to reach both branches. With a mounted card, getStoragePath
 * and getSavePath create the folders they name. getStorageFilePath gives a path that
 * fileExistAtStoragePath then finds once the file exists, and deletefile removes it. With the card
 * removed, the card path is null.
 */
package com.beldevio.androidbase.utilities.bitmap;

import android.content.Context;
import android.os.Environment;

import com.beldevio.esa.mark.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

import static org.junit.Assert.*;

/**
 * Job 16: paths on the SD card from ABSDCardUtility.
 */
@RunWith(RobolectricTestRunner.class)
public class ABSDCardUtilityTest {

    @Before
    public void fresh() throws Exception {
        // The singleton is dropped so each test starts from a new instance.
        TestSupport.clearStatic(ABSDCardUtility.class, "instance");
    }

    /** With a mounted card, folders are made under its root (the save path under the package) and files found and deleted. */
    @Test
    public void pathsOnAMountedCard() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Each check down to the removal expects a mounted card.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ABSDCardUtility sd = ABSDCardUtility.getInstance();
        String root = Environment.getExternalStorageDirectory().getPath();
        assertTrue(sd.hasSDCard());
        assertEquals(root, ABSDCardUtility.getSDCardPath());

        assertEquals(root + "/img/a", sd.getStoragePath(app, "img/a"));
        assertTrue(new File(root, "img/a").isDirectory());
        // Unlike getStoragePath, getSavePath puts the folder inside one named after the package:
        // root/<package>/img/x.png.
        assertEquals(root + "/" + app.getPackageName() + "/img/x.png", sd.getSavePath(app, "x.png", "img"));
        assertTrue(new File(root, app.getPackageName() + "/img").isDirectory());

        assertFalse(sd.fileExistAtStoragePath(app, "img", "y.png"));
        // Building the path does not create the file, so createNewFile must return true here.
        File file = new File(sd.getStorageFilePath(app, "img", "y.png"));
        assertTrue(file.createNewFile());
        assertTrue(sd.fileExistAtStoragePath(app, "img", "y.png"));
        ABSDCardUtility.deletefile(file.getPath());
        assertFalse(file.exists());

        // The same instance now reports no card, so the state is read on each call rather than
        // kept from creation.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        assertFalse(sd.hasSDCard());
        assertNull(ABSDCardUtility.getSDCardPath());
    }
}
