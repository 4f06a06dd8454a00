package com.beldevio.androidbase.utilities.view;

import android.app.Activity;
import android.view.View;

public class ABViewUtility {

    /**
     * Returns the activity's view with this id, or null when its layout has no such view.
     */
    public static View find(Activity activity, int id) {
        return activity.findViewById(id);
    }
}
