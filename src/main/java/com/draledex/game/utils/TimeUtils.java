/*
 * Gives the current time as text or as milliseconds for timing logs.
 */
package com.draledex.game.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The current time, for timing logs.
 */
public class TimeUtils {

    private TimeUtils() {
    }

    /** Now as "yyyy-MM-dd HH:mm:ss.SSS". */
    public static String getCurrentTime() {
        // A new SimpleDateFormat is made per call because that class isn't thread-safe.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault()).format(new Date());
    }

    /** Now in milliseconds since the epoch. */
    public static long currentTime() {
        return System.currentTimeMillis();
    }
}
