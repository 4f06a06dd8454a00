/*
 * Checks the heights ABBaseAdapter works out for the list or grid it is given and writes back into
 * that view's layout params. The rows use a one-row layout that measures 44 px each here.
 */
package com.beldevio.androidbase.adapters;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import com.beldevio.esa.mark.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;

/**
 * Job 16: the list heights that ABBaseAdapter works out.
 */
@RunWith(RobolectricTestRunner.class)
public class ABBaseAdapterTest {

    /** Rows of 44 px are summed, the list gets one pixel more per gap (none: MATCH_PARENT); the ratio form gives count times ratio. */
    @Test
    public void listHeightFromRows() {
        Context app = RuntimeEnvironment.getApplication();
        ListView list = new ListView(app);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT; the wrap height is the value the adapter is
        // expected to overwrite.
        list.setLayoutParams(new ViewGroup.LayoutParams(-1, -2));
        ABBaseAdapter<String> adapter = new ABBaseAdapter<>(app, R.layout.view_simple_list_item, 0, new ArrayList<>(Arrays.asList("a", "b", "c")), list);
        assertEquals(3 * 44, adapter.getHeight());
        // Three rows leave two gaps, so 132 + 2 = 134 px.
        assertEquals(3 * 44 + 2, list.getLayoutParams().height);
        // 3 × 52.5 = 157.5 comes back as 157, so the fraction is dropped, and the list gets the
        // same value.
        assertEquals(157, adapter.getHeight(52.5));
        assertEquals(157, list.getLayoutParams().height);

        GridView grid = new GridView(app);
        grid.setLayoutParams(new ViewGroup.LayoutParams(-1, -2));
        // This constructor takes no parent view, so the grid is attached afterwards through
        // setParentView.
        ABBaseAdapter<String> empty = new ABBaseAdapter<>(app, R.layout.view_simple_list_item, new ArrayList<String>());
        empty.setParentView(grid);
        assertEquals(0, empty.getHeight());
        // With no rows there are no gaps, and the height becomes MATCH_PARENT rather than 0.
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, grid.getLayoutParams().height);
    }
}
