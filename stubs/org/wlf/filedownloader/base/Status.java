// Stand-in for the file-downloader library that the first commit named by scrambled names (org.a.a.*):
// the status numbers of a download task. Written from the callers; the callers compare COMPLETED with 5.
package org.wlf.filedownloader.base;

public final class Status {
    /** Not known to the downloader (for example a url never started). */
    public static final int DOWNLOAD_STATUS_UNKNOWN = 0;
    /** Queued, waiting for a free download slot. */
    public static final int DOWNLOAD_STATUS_WAITING = 1;
    /** Connecting to the server. */
    public static final int DOWNLOAD_STATUS_PREPARING = 2;
    /** Connected; the size is known and data is about to flow. */
    public static final int DOWNLOAD_STATUS_PREPARED = 3;
    /** Data is being written. */
    public static final int DOWNLOAD_STATUS_DOWNLOADING = 4;
    /** The whole file is saved. */
    public static final int DOWNLOAD_STATUS_COMPLETED = 5;
    /** Stopped by pause(); start() goes on from the bytes already saved. */
    public static final int DOWNLOAD_STATUS_PAUSED = 6;
    /** Stopped by an error after all retries. */
    public static final int DOWNLOAD_STATUS_ERROR = 7;

    private Status() {
    }
}
