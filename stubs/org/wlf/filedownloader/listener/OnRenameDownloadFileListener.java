// Stand-in for the file-downloader library that the first commit named by scrambled names (org.a.a.*):
// the listener of a single-file rename (FileDownloader.rename). Callbacks come on the main looper, in this order:
// onPrepared, then onSuccess or onFailed.
package org.wlf.filedownloader.listener;

import org.wlf.filedownloader.DownloadFileInfo;
import org.wlf.filedownloader.base.FailReason;

public interface OnRenameDownloadFileListener {
    /** The rename is about to run on this file (the task keeps its old state until success). */
    void onRenameDownloadFilePrepared(DownloadFileInfo downloadFileInfo);

    /** The rename is done; the info shows the new state. */
    void onRenameDownloadFileSuccess(DownloadFileInfo downloadFileInfo);

    /** The rename failed; downloadFileInfo describes the url asked for even when no task had it. */
    void onRenameDownloadFileFailed(DownloadFileInfo downloadFileInfo, RenameDownloadFileFailReason failReason);

    class RenameDownloadFileFailReason extends FailReason {
        public RenameDownloadFileFailReason(String type, String message) {
            super(type, message);
        }

        public RenameDownloadFileFailReason(String type, String message, Throwable cause) {
            super(type, message, cause);
        }
    }
}
