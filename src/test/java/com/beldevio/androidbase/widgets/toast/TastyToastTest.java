/*
 * Checks the styled toasts: TastyToast.makeText for each of its five types, and how ABToastTool
 * maps its own type constants onto them. Both tests read the latest toast through ShadowToast.
 * They find the type's icon view by its id and the message by R.id.toastMessage.
 */
package com.beldevio.androidbase.widgets.toast;

import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.beldevio.androidbase.R;
import com.beldevio.androidbase.utilities.ABToastTool;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;

/**
 * Job 15: the styled toast of each type.
 */
@RunWith(RobolectricTestRunner.class)
public class TastyToastTest {

    /**
     * Looks only at the latest toast, so it must run right after the call under test. The icon is
     * checked by class, so a view of another type under that id fails.
     */
    private static void assertShown(Class<?> icon, int iconId, String message) {
        View view = ShadowToast.getLatestToast().getView();
        assertTrue(icon.isInstance(view.findViewById(iconId)));
        assertEquals(message, ((TextView) view.findViewById(R.id.toastMessage)).getText().toString());
    }

    /** makeText shows a toast with the view of its type, the message and the duration. */
    @Test
    public void makeTextShowsTheViewOfEachType() {
        // The three arrays are parallel: index i pairs a type with its icon view id and its view
        // class.
        int[] types = {TastyToast.DEFAULT, TastyToast.ERROR, TastyToast.WARNING, TastyToast.SUCCESS, TastyToast.INFO};
        int[] ids = {R.id.defaultView, R.id.errorView, R.id.warningView, R.id.successView, R.id.infoView};
        Class<?>[] icons = {DefaultToastView.class, ErrorToastView.class, WarningToastView.class, SuccessToastView.class, InfoToastView.class};
        for (int i = 0; i < types.length; i++) {
            // Each round's message carries its index, so a toast left from the previous round
            // would fail the text check.
            TastyToast.getInstance().makeText(RuntimeEnvironment.getApplication(), "message " + i, TastyToast.LENGTH_LONG, types[i]);
            assertShown(icons[i], ids[i], "message " + i);
            assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
        }
    }

    /** ABToastTool maps Success, Error and Common to their views; no message or another type shows nothing. */
    @Test
    public void toastToolPicksTheTypeAndSkipsEmptyMessages() {
        ABToastTool.showToast("saved", ABToastTool.Success);
        assertShown(SuccessToastView.class, R.id.successView, "saved");
        ABToastTool.showToast("failed", ABToastTool.Error);
        assertShown(ErrorToastView.class, R.id.errorView, "failed");
        // Common maps to the info view, not the default one.
        ABToastTool.showToast("note", ABToastTool.Common);
        assertShown(InfoToastView.class, R.id.infoView, "note");

        // An empty message, a null message and an unknown type (9) each show nothing, so the count
        // stays at the three toasts shown above.
        ABToastTool.showToast("", ABToastTool.Success);
        ABToastTool.showToast(null, ABToastTool.Error);
        ABToastTool.showToast("other", 9);
        assertEquals(3, ShadowToast.shownToastCount());
    }
}
