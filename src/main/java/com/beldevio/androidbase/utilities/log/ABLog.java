/*
 * Wraps the five android.util.Log level methods so that each forwards tag and message only when
 * the private debug constant is true; with it set to false, as here, every call does nothing.
 */
package com.beldevio.androidbase.utilities.log;

import android.util.Log;

public class ABLog {

    /**
     * A compile-time constant; setting it to true turns on all five level methods at once.
     */
    private final static boolean debug = false;

    public static void v(String TAG, String message) {
        if (debug) {
            Log.v(TAG, message);
        }
    }

    public static void d(String TAG, String message) {
        if (debug) {
            Log.d(TAG, message);
        }
    }

    public static void i(String TAG, String message) {
        if (debug) {
            Log.i(TAG, message);
        }
    }

    public static void e(String TAG, String message) {
        if (debug) {
            Log.e(TAG, message);
        }
    }

    public static void w(String TAG, String message) {
        if (debug) {
            Log.w(TAG, message);
        }
    }

    /**
     * @param TAG       用户类标识或方法标识等
     */
    public static void exception(String TAG, Exception exception) {

    }

}
