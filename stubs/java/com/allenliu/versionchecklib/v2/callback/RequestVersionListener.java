// Stand-in for CheckVersionLib's RequestVersionListener: receives the version request's outcome on
// the main thread. A UIData returned from onRequestVersionSuccess is shown as the update dialog.
package com.allenliu.versionchecklib.v2.callback;

import com.allenliu.versionchecklib.v2.builder.UIData;

public interface RequestVersionListener {
    UIData onRequestVersionSuccess(String result);

    void onRequestVersionFailure(String message);
}
