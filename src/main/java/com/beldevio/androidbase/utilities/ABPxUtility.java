package com.beldevio.androidbase.utilities;

import android.content.Context;

/**
 * Unit conversion for layout sizes.
 */
public class ABPxUtility {

    /**
     * Converts dp to pixels with the screen density, rounded to the nearest pixel. Negative values
     * work too, e.g. -10 dp at density 3 gives -30.
     */
    public static int dip2px(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return Math.round(dp * density);
    }
}
