/*
 * Returns the intent's extra under key, or defaultValue when the intent, its extras bundle or that
 * extra is null, so a stored null also yields the default.
 */
package com.beldevio.androidbase.utilities;

import android.content.Intent;

public class ABBundleUtility {

    public static Object get(Intent intent, String key, Object defaultValue) {
        if (intent == null)
            return defaultValue;
        else if (intent.getExtras() == null)
            return defaultValue;
        else if (intent.getExtras().get(key) == null)
            return defaultValue;
        else
            return intent.getExtras().get(key);
    }
}
