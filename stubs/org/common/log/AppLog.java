// Stand-in for the org.common.log.AppLog logging helper: writes the line to android.util.Log (tag "AppLog").
package org.common.log;

public class AppLog {
    public static void log(String msg) {
        android.util.Log.i("AppLog", String.valueOf(msg));
    }
}
