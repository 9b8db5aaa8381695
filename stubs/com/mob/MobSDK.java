// Stand-in for MobSDK (com.mob.MobSDK), the base of the ShareSDK sign-in/share SDK: init keeps the app context.
package com.mob;

import android.content.Context;

public class MobSDK {
    private static Context context;

    public static synchronized void init(Context ctx) {
        if (ctx != null) {
            context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        }
    }

    /** The context given to init (null before). */
    public static synchronized Context getContext() {
        return context;
    }
}
