/*
 * Adjusts the status bar of the activity it wraps, toggling the translucent flag from KitKat on or
 * colouring the bar from Lollipop on; below those releases the calls do nothing.
 */
package com.draledex.game.utils;

import android.app.Activity;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

/**
 * Status bar look of one activity: translucent or not, and its colour.
 */
public class StatusBarTint {

    private final Activity activity;

    public StatusBarTint(Activity activity) {
        this.activity = activity;
    }

    /** Lets the content draw under a translucent status bar (true) or keeps an opaque one. */
    public void setTranslucent(boolean translucent) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }
        Window window = activity.getWindow();
        if (translucent) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /** Paints the status bar with a colour resource. */
    @SuppressWarnings("deprecation")
    public void setTintColor(int colorRes) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Window window = activity.getWindow();
        // The bar colour is drawn only with FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // colorRes must be a colour resource id, not an ARGB value; getColor(int) is the
        // deprecated form, hence the suppression.
        window.setStatusBarColor(activity.getResources().getColor(colorRes));
    }
}
