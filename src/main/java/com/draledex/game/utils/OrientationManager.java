/*
 * Switches a watch screen between portrait and landscape from the device's tilt, from hand toggles
 * and under a rotation lock, using one process-wide instance. getInstance and start bind it to the
 * current activity with a fresh listener whose readings go to onDeviceTurned, and start and stop
 * switch that listener on and off. Binding drops the previous handler, so setHandler must follow
 * it.
 */
package com.draledex.game.utils;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.hardware.SensorManager;
import android.os.Handler;
import android.view.OrientationEventListener;

import java.lang.ref.WeakReference;

/**
 * Full-screen switching of the watch screens. While the screen runs (start/register … stop/
 * unregister) the device's tilt is followed: turning the phone sideways goes landscape (full
 * screen) and upright goes portrait. The lock button turns this off; the full-screen button and
 * back key switch by hand.
 *
 * Messages sent to the screen's handler:
 * 8019 the device was turned while rotation is locked (the screen shows the lock button);
 * 8020 the device is back in the screen's orientation (the next turn may show it again);
 * 8021 a switch by hand unlocked rotation (the screen shows the unlocked icon).
 */
public class OrientationManager {

    public static final int MSG_LOCKED_TURN = 8019;
    public static final int MSG_TURN_BACK = 8020;
    public static final int MSG_UNLOCKED = 8021;

    /**
     * One manager serves the whole process, and only the activity bound last.
     */
    private static OrientationManager instance;

    /**
     * Held weakly so a finished activity can be garbage collected while the manager lives on.
     */
    private WeakReference<Activity> activityRef = new WeakReference<>(null);
    private Handler handler;
    private OrientationEventListener listener;
    private boolean rotationEnabled = true;
    /** After a switch by hand the sensor is ignored until the device reaches that orientation. */
    private boolean manual;
    /** The orientation the device was last seen in (ORIENTATION_PORTRAIT / _LANDSCAPE), 0 unknown. */
    private int deviceOrientation;

    private OrientationManager() {
    }

    /** The single manager, now serving the given activity. */
    public static synchronized OrientationManager getInstance(Activity activity) {
        if (instance == null) {
            instance = new OrientationManager();
        }
        if (activity != null && instance.activityRef.get() != activity) {
            instance.bind(activity);
        }
        return instance;
    }

    private void bind(Activity activity) {
        // The old listener is disabled first so it stops delivering readings once it is replaced.
        disableListener();
        activityRef = new WeakReference<>(activity);
        handler = null; // the previous screen's handler
        // rotationEnabled is left as it is, so a lock set on one screen carries over to the next,
        // while the tilt state starts fresh.
        deviceOrientation = 0;
        manual = false;
        // Built on the application context so the listener itself holds no reference to the
        // activity.
        listener = new OrientationEventListener(activity.getApplicationContext(),
                SensorManager.SENSOR_DELAY_NORMAL) {
            @Override
            public void onOrientationChanged(int degrees) {
                onDeviceTurned(degrees);
            }
        };
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /** Starts following the device's tilt for the activity (call from onResume). */
    public void start(Activity activity) {
        if (activity != null && activityRef.get() != activity) {
            bind(activity);
        }
        // Without a usable sensor the listener stays off and only the hand switches work.
        if (listener != null && listener.canDetectOrientation()) {
            listener.enable();
        }
    }

    /** Same as {@link #start(Activity)}. */
    public void register(Activity activity) {
        start(activity);
    }

    /** Stops following the device's tilt (call from onPause). */
    public void stop() {
        disableListener();
    }

    /** Same as {@link #stop()}. */
    public void unregister() {
        stop();
    }

    /** true: the screen follows the device's tilt; false: it stays as it is (locked). */
    public void setRotationEnabled(boolean enabled) {
        rotationEnabled = enabled;
        manual = false;
    }

    /** Same as {@link #setRotationEnabled(boolean)}. */
    public void setScreenLock(boolean enabled) {
        setRotationEnabled(enabled);
    }

    /**
     * Switches by hand between full screen (landscape) and portrait. Rotation is unlocked again;
     * the device's tilt is followed once the device is held the new way.
     */
    public void toggleOrientation() {
        Activity activity = activityRef.get();
        if (activity == null) {
            return;
        }
        boolean landscape = activity.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE;
        activity.setRequestedOrientation(landscape
                ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        // manual holds off the sensor, which would otherwise turn the screen straight back while
        // the device is still held the old way.
        manual = true;
        if (!rotationEnabled) {
            rotationEnabled = true;
            send(MSG_UNLOCKED);
        }
    }

    /** Same as {@link #toggleOrientation()} (leaves full screen when in it). */
    public void showManageMenu() {
        toggleOrientation();
    }

    private void onDeviceTurned(int degrees) {
        if (degrees == OrientationEventListener.ORIENTATION_UNKNOWN) {
            return;
        }
        int seen;
        // Readings within 30 degrees of upright or upside down count as portrait, and within 30 of
        // sideways as landscape, e.g. 20 is portrait and 100 landscape, while 45 falls between.
        if (degrees >= 330 || degrees <= 30 || (degrees >= 150 && degrees <= 210)) {
            seen = Configuration.ORIENTATION_PORTRAIT;
        } else if ((degrees >= 60 && degrees <= 120) || (degrees >= 240 && degrees <= 300)) {
            seen = Configuration.ORIENTATION_LANDSCAPE;
        } else {
            return; // in between: keep the last decision
        }
        Activity activity = activityRef.get();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        int current = activity.getResources().getConfiguration().orientation;
        // Compared before the update so a lock message goes out only when the seen orientation
        // changes, not on every reading.
        boolean changed = seen != deviceOrientation;
        deviceOrientation = seen;
        if (manual) {
            // Once the device is held the way the hand switch chose, following the tilt resumes.
            if (seen == current) {
                manual = false; // the device caught up with the switch by hand
            }
            return;
        }
        if (!rotationEnabled) {
            if (changed) {
                // MSG_TURN_BACK is sent when the device is held the screen's way again, and
                // MSG_LOCKED_TURN when it is held the other way.
                send(seen == current ? MSG_TURN_BACK : MSG_LOCKED_TURN);
            }
            return;
        }
        if (seen != current) {
            // Near 270 degrees asks for landscape and near 90 for reverse landscape, e.g. 280
            // gives SCREEN_ORIENTATION_LANDSCAPE; portrait readings, upside down included, always
            // ask for plain portrait.
            activity.setRequestedOrientation(seen == Configuration.ORIENTATION_LANDSCAPE
                    ? (degrees >= 240 ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                    : ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE)
                    : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    private void send(int what) {
        // Messages are dropped while no handler is set, e.g. right after binding to a new
        // activity.
        if (handler != null) {
            handler.sendEmptyMessage(what);
        }
    }

    private void disableListener() {
        if (listener != null) {
            listener.disable();
        }
    }
}
