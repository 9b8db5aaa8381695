/*
 * Tracks whether any of the app's activities is visible by counting onActivityStarted against
 * onActivityStopped on one shared instance. isInForeground reads that count, and register hooks
 * the instance into the Application once.
 */
package com.draledex.game.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Knows whether any activity of the app is started (visible), by counting activity starts and
 * stops. Registered once by the Application.
 */
public class ForegroundTracker implements Application.ActivityLifecycleCallbacks {

    private static final ForegroundTracker INSTANCE = new ForegroundTracker();

    /**
     * This is a count rather than a flag because on a switch the next activity starts before the
     * previous one stops, so the count goes 1, 2, 1 and never dips to 0.
     */
    private int startedCount;
    private boolean registered;

    private ForegroundTracker() {
    }

    public static ForegroundTracker getInstance() {
        return INSTANCE;
    }

    public static void register(Application application) {
        // The flag is set under the lock so repeated calls register the callbacks only once.
        synchronized (INSTANCE) {
            if (INSTANCE.registered) {
                return;
            }
            INSTANCE.registered = true;
        }
        application.registerActivityLifecycleCallbacks(INSTANCE);
    }

    /** True while at least one activity of the app is between onStart and onStop. */
    public synchronized boolean isInForeground() {
        return startedCount > 0;
    }

    @Override
    public synchronized void onActivityStarted(Activity activity) {
        startedCount++;
    }

    @Override
    public synchronized void onActivityStopped(Activity activity) {
        // Kept from going negative when a stop arrives whose start came before registration.
        if (startedCount > 0) {
            startedCount--;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
