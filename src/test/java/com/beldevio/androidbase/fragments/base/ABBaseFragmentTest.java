/*
 * Drives ABBaseFragment's hooks through a real activity. A subclass records the order in which the
 * base class calls its hooks and keeps the view it was handed, and the test compares these with
 * the inflated view and the back stack. The fragment is shown with showFragment and removed with
 * popBackStack, and the main looper is idled after each call so the pending transaction runs.
 */
package com.beldevio.androidbase.fragments.base;

import android.view.View;
import android.widget.TextView;

import com.beldevio.androidbase.activities.base.ABBaseRootActivity;
import com.beldevio.esa.mark.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;

/**
 * Job 16: the base fragment.
 */
@RunWith(RobolectricTestRunner.class)
public class ABBaseFragmentTest {

    /** A fragment that records its steps. */
    public static class StepsFragment extends ABBaseFragment {
        /**
         * Each hook appends to this list, so the list holds the call order and is compared as a
         * whole.
         */
        final List<String> steps = new ArrayList<>();
        /**
         * The view passed to initView, checked to be the same object as getView.
         */
        View viewGiven;

        @Override
        protected int layout() {
            steps.add("layout");
            // The root of this layout is a TextView, which the view check expects.
            return R.layout.view_simple_list_item;
        }

        @Override
        protected void initBundleData() {
            steps.add("bundle");
        }

        @Override
        protected void initView(View inflaterView) {
            viewGiven = inflaterView;
            steps.add("view");
        }

        @Override
        protected void initData() {
            steps.add("data");
        }

        @Override
        protected void initEvent() {
            steps.add("event");
        }
    }

    /** Shown by an activity, the fragment inflates its layout, then runs bundle, view, data and event steps; back pops it. */
    @Test
    public void fragmentInflatesAndRunsItsStepsInOrder() {
        ABBaseRootActivity activity = Robolectric.buildActivity(ABBaseRootActivity.class).setup().get();
        StepsFragment fragment = new StepsFragment();
        activity.showFragment(android.R.id.content, fragment, false);
        // Fragment transactions are posted, so no hook has run until the looper is idled.
        ShadowLooper.idleMainLooper();
        assertEquals("[layout, bundle, view, data, event]", fragment.steps.toString());
        assertTrue(fragment.getView() instanceof TextView);
        assertSame(fragment.getView(), fragment.viewGiven);
        // The first back stack entry carries the fragment's class name as its name.
        assertEquals(StepsFragment.class.getName(), activity.getSupportFragmentManager().getBackStackEntryAt(0).getName());

        fragment.popBackStack();
        ShadowLooper.idleMainLooper();
        assertEquals(0, activity.getSupportFragmentManager().getBackStackEntryCount());
        // After the pop the fragment is no longer added, as well as being off the stack.
        assertFalse(fragment.isAdded());
    }
}
