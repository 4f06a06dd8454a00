package com.beldevio.androidbase.utilities;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.beldevio.androidbase.utilities.ABLocalConfig.*;
import static org.junit.Assert.*;

/**
 * Job 16: local config of each type, in the default file and in a named one.
 */
@RunWith(RobolectricTestRunner.class)
public class ABLocalConfigTest {

    private static final int[] TYPES = {INTEGER_TYPE, BOOLEAN_TYPE, FLOAT_TYPE, LONG_TYPE, STRING_TYPE};
    private static final Object[] VALUES = {7, true, 2.5f, 9L, "text"};
    private static final Object[] DEFAULTS = {0, false, 0f, 0L, ""};

    /** Each type comes back as saved, from the default file and from a named file, with or without commit. */
    @Test
    public void eachTypeRoundTrips() {
        Context app = RuntimeEnvironment.getApplication();
        for (int i = 0; i < TYPES.length; i++) {
            saveConfig(app, "k" + i, VALUES[i], TYPES[i]);
            saveConfig(app, "named", "n" + i, VALUES[i], TYPES[i], i % 2 == 0);
            assertEquals(VALUES[i], readConfig(app, "k" + i, DEFAULTS[i], TYPES[i]));
            assertEquals(VALUES[i], readConfig(app, "named", "n" + i, DEFAULTS[i], TYPES[i]));
            assertEquals(DEFAULTS[i], readConfig(app, "named", "k" + i, DEFAULTS[i], TYPES[i]));
        }
        assertEquals(7, app.getSharedPreferences("default.file", Context.MODE_PRIVATE).getInt("k0", 0));
    }

    /** An unknown type or no context reads null; the nullable save stores the fallback; clear empties only the default file. */
    @Test
    public void unknownTypeFallbackAndClear() {
        Context app = RuntimeEnvironment.getApplication();
        saveConfig(app, "s", "x", STRING_TYPE);
        saveConfig(app, "named", "s", "y", STRING_TYPE, true);
        assertNull(readConfig(app, "s", "d", 9));
        assertNull(readConfig(null, "s", "d", STRING_TYPE));

        saveConfig(app, "f", "given", STRING_TYPE, false, "fallback");
        assertEquals("fallback", readConfig(app, "f", "", STRING_TYPE));

        clear(app);
        assertEquals("d", readConfig(app, "s", "d", STRING_TYPE));
        assertEquals("y", readConfig(app, "named", "s", "d", STRING_TYPE));
    }
}
