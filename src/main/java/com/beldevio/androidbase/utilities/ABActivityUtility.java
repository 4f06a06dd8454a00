package com.beldevio.androidbase.utilities;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the activities that set their content view through ABBaseRootActivity, so they can all be
 * finished at once.
 */
public class ABActivityUtility {

    private static ABActivityUtility instance;

    private List<Activity> activities = new ArrayList<>();

    private ABActivityUtility() {
    }

    /**
     * Created lazily without locking; it is only used from the main thread.
     */
    public static ABActivityUtility getInstance() {
        if (instance == null) {
            instance = new ABActivityUtility();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    /**
     * An activity that is not tracked is ignored.
     */
    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /**
     * Finishes every tracked activity and empties the list. Their later onDestroy calls find
     * nothing to remove.
     */
    public void finishAllActivitiesAndClear() {
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
        activities.clear();
    }
}
