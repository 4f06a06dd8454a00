/*
 * Single-method callback type that passes one string tag to its implementer.
 */
package com.beldevio.esa.mark.views;

public interface WebViewJSFunction {
    void onJsFunctionCalled(String tag);
}
