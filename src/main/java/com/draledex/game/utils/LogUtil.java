/*
 * Writes debug log lines, turning a null tag into "" and a null message into "null".
 */
package com.draledex.game.utils;

import android.util.Log;

/**
 * Debug logging under a tag.
 */
public class LogUtil {

    private LogUtil() {
    }

    public static void debug(String tag, String msg) {
        Log.d(tag == null ? "" : tag, String.valueOf(msg));
    }
}
