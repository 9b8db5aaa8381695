// Stand-in for the file-downloader library that the first commit named by scrambled names (org.a.a.*):
// its small logging helper (the project calls it as a debug log). Writes to android.util.Log.
package org.wlf.filedownloader.base;

public final class Log {
    private Log() {
    }

    public static void d(String tag, String msg) {
        android.util.Log.d(tag, String.valueOf(msg));
    }
}
