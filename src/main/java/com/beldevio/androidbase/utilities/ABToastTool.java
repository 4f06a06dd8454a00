/*
 * Passes non-empty messages to TastyToast with a short duration and the application context,
 * mapping the Error, Success and Common codes to its ERROR, SUCCESS and INFO styles.
 */
package com.beldevio.androidbase.utilities;

import com.beldevio.androidbase.ABBaseApplication;
import com.beldevio.androidbase.widgets.toast.TastyToast;

public class ABToastTool {
    public static final int Error = 0;
    public static final int Success = 1;
    public static final int Common = 2;
    public static void showToast(String msg, int type) {
        if (msg == null || msg.length() == 0)
            return;
        if (type == Success) {
            TastyToast.getInstance().makeText(ABBaseApplication.getContext(), msg, TastyToast.LENGTH_SHORT, TastyToast.SUCCESS);
        } else if (type == Error) {
            TastyToast.getInstance().makeText(ABBaseApplication.getContext(), msg, TastyToast.LENGTH_SHORT, TastyToast.ERROR);
        } else if (type == Common) {
            TastyToast.getInstance().makeText(ABBaseApplication.getContext(), msg, TastyToast.LENGTH_SHORT, TastyToast.INFO);
        }
    }
}
