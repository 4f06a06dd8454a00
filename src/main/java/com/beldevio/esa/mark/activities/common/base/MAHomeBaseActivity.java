package com.beldevio.esa.mark.activities.common.base;

import android.os.Bundle;

/**
 * Base for home screens; a permission step runs after the base setup.
 */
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

    }
}
