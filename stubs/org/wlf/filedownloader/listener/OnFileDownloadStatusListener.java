// Stand-in for the file-downloader library that the first commit named by scrambled names (org.a.a.*):
// the download status listener. Every callback comes on the main looper.
package org.wlf.filedownloader.listener;

import org.wlf.filedownloader.DownloadFileInfo;
import org.wlf.filedownloader.base.FailReason;

public interface OnFileDownloadStatusListener {
    /** start() accepted the url; the task waits for a free slot. */
    void onFileDownloadStatusWaiting(DownloadFileInfo downloadFileInfo);

    /** Connecting to the server. */
    void onFileDownloadStatusPreparing(DownloadFileInfo downloadFileInfo);

    /** Connected; getFileSizeLong() is known when the server told it. */
    void onFileDownloadStatusPrepared(DownloadFileInfo downloadFileInfo);

    /**
     * Progress: read getDownloadedSizeLong() and getFileSizeLong() from the info.
     * @param downloadSpeed KB per second since the last progress call
     * @param remainingTime seconds still needed at that speed (-1 when unknown)
     */
    void onFileDownloadStatusDownloading(DownloadFileInfo downloadFileInfo, float downloadSpeed, long remainingTime);

    /** Stopped by pause(). */
    void onFileDownloadStatusPaused(DownloadFileInfo downloadFileInfo);

    /** The file is saved at getFilePath(); getStatus() is Status.DOWNLOAD_STATUS_COMPLETED (5). */
    void onFileDownloadStatusCompleted(DownloadFileInfo downloadFileInfo);

    /** Failed after all retries (downloadFileInfo is null only when the url itself is null). */
    void onFileDownloadStatusFailed(String url, DownloadFileInfo downloadFileInfo, FileDownloadStatusFailReason failReason);

    class FileDownloadStatusFailReason extends FailReason {
        public FileDownloadStatusFailReason(String type, String message) {
            super(type, message);
        }

        public FileDownloadStatusFailReason(String type, String message, Throwable cause) {
            super(type, message, cause);
        }
    }
}
