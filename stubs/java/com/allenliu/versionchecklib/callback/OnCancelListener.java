// Stand-in for CheckVersionLib's OnCancelListener: the user cancelled the update dialog.
package com.allenliu.versionchecklib.callback;

public interface OnCancelListener {
    void onCancel();
}
