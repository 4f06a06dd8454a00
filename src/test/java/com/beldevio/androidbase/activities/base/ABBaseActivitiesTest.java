package com.beldevio.androidbase.activities.base;

import android.view.ViewGroup;

import com.beldevio.androidbase.utilities.ABActivityUtility;
import com.beldevio.esa.mark.R;
import com.beldevio.esa.mark.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.*;

/**
 * Job 16: the base activities.
 */
@RunWith(RobolectricTestRunner.class)
public class ABBaseActivitiesTest {

    /** A screen that notes each step with the number of views in its content. */
    public static class StepsActivity extends ABBaseAbstractActivity {
        final List<String> steps = new ArrayList<>();

        private void step(String name) {
            steps.add(name + ((ViewGroup) findViewById(android.R.id.content)).getChildCount());
        }

        @Override
        protected void init() {
            step("init");
        }

        @Override
        protected int getLayoutId() {
            step("layout");
            return R.layout.view_simple_list_item;
        }

        @Override
        protected void getIntentData() {
            step("intent");
        }

        @Override
        protected void initView() {
            step("view");
        }

        @Override
        protected void initEvent() {
            step("event");
        }
    }

    /** onCreate runs init, sets the layout, then reads the intent, sets up the views and the events; the screen is tracked. */
    @Test
    public void abstractActivityRunsItsStepsInOrder() throws Exception {
        TestSupport.clearStatic(ABActivityUtility.class, "instance");
        StepsActivity activity = Robolectric.buildActivity(StepsActivity.class).setup().get();
        assertEquals("[init0, layout0, intent1, view1, event1]", activity.steps.toString());
        ABActivityUtility.getInstance().finishAllActivitiesAndClear();
        assertTrue(activity.isFinishing());
    }

    /** Page info is taken only when count, current and pages are all numbers; the last page as coded. */
    @Test
    public void pageInfoAndLastPage() {
        ABBaseRootPageActivity page = Robolectric.buildActivity(ABBaseRootPageActivity.class).create().get();
        assertTrue(page.isLastPage());
        Map<String, Object> info = new HashMap<>();
        info.put("count", 30);
        info.put("current", "2");
        info.put("pages", 3.0);
        page.filterPageInfo(info);
        assertEquals(3, page.totalPage);
        assertEquals(2, page.currentPage);
        assertFalse(page.isLastPage());

        info.remove("count");
        info.put("current", 1);
        page.filterPageInfo(info);
        page.filterPageInfo("30", "x", "4");
        assertEquals(2, page.currentPage);
        page.filterPageInfo("30", "3", "3");
        assertTrue(page.isLastPage());
        page.filterPageInfo("30", "5", "4");
        assertTrue(page.isLastPage());
    }
}
