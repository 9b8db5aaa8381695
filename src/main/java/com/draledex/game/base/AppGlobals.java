/*
 * Static slots that BaseApplication fills with itself and its context, plus the activity most
 * recently started.
 */
package com.draledex.game.base;

import android.app.Activity;
import android.content.Context;

public class AppGlobals {

    public static BaseApplication application;
    public static Activity currentActivity;
    public static Context appContext;
}
