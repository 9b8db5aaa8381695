/*
 * Holds one process-wide stack of Activity references: screens push themselves, the top of the
 * stack is the current screen, and the exit methods finish everything held before killing the
 * process. Activities that never call addActivity are unknown here and are not finished by
 * finishAllActivity.
 */
package com.draledex.game.utils;

import android.app.Activity;

import java.util.Stack;

/**
 * Keeps the stack of open activities (each BaseActivity / BaseMVPActivity adds itself in onCreate)
 * so that one screen can be finished from anywhere, the current one can be found, and the whole
 * app can be closed.
 */
public class AppManager {

    /**
     * Created eagerly with the class, so both getters always return this same object.
     */
    private static final AppManager INSTANCE = new AppManager();

    /**
     * Stack is a Vector, so each single call is synchronized, but a sequence of calls is not.
     */
    private final Stack<Activity> activities = new Stack<>();

    private AppManager() {
    }

    public static AppManager getInstance() {
        return INSTANCE;
    }

    /** The same single instance as {@link #getInstance()}. */
    public static AppManager getAppManager() {
        return INSTANCE;
    }

    /** Pushes an activity on the stack; it becomes the current one. */
    public void addActivity(Activity activity) {
        if (activity != null) {
            // Removing first keeps each activity on the stack only once; adding it again moves it
            // to the top.
            activities.remove(activity);
            activities.add(activity);
        }
    }

    /** Takes an activity off the stack without finishing it. */
    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /** The most recently added activity still on the stack, or null when there is none. */
    public Activity getCurrentActivity() {
        return activities.isEmpty() ? null : activities.lastElement();
    }

    /** Takes the activity off the stack and finishes it. */
    public void finishActivity(Activity activity) {
        if (activity == null) {
            return;
        }
        activities.remove(activity);
        // Skips finish for an activity that is already finishing, so a repeated call does nothing
        // more.
        if (!activity.isFinishing()) {
            activity.finish();
        }
    }

    private void finishAllActivity() {
        // A copy, because finish() may lead back into removeActivity.
        Activity[] open = activities.toArray(new Activity[0]);
        // Cleared before finishing, so removeActivity calls made during finish find nothing to
        // remove.
        activities.clear();
        for (Activity activity : open) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /** Finishes every open activity and ends the process. */
    public void exitApp() {
        finishAllActivity();
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /** Finishes every open activity, the given one included, and ends the process. */
    public void exitApp(Activity activity) {
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
        exitApp();
    }
}
