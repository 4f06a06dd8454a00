/*
 * Callback that a component implements to react when the Back key is pressed.
 */
package com.beldevio.androidbase.common.interfaces;

public interface OnBackPressedListener {
    void onKeyBackPressed();
}
