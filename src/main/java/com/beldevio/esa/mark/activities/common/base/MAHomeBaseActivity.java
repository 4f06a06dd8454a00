/*
 * On create, asks for external storage write permission with request code 2 unless it is already
 * held. The answer goes to onRequestPermissionsResult of the running subclass. onResume only
 * defers to the base class.
 */
package com.beldevio.esa.mark.activities.common.base;

import android.Manifest;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;

import com.beldevio.androidbase.utilities.ABCommonUtility;

public class MAHomeBaseActivity extends MABaseActivity {
    private String TAG = MAHomeBaseActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestPermissions();
    }

    @Override
    public void onResume(){
        super.onResume();
    }

    private void requestPermissions(){
        // Storage is what MAVersionChecker.forceUpdate checks before it finishes the screen.
        if(!ABCommonUtility.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)){
            ActivityCompat.requestPermissions(
                    this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    2);
        }
    }
}
