// Stand-in for the file-downloader library that the first commit named by scrambled names (org.a.a.*):
// the listener of a single-file move (FileDownloader.move). Callbacks come on the main looper, in this order:
// onPrepared, then onSuccess or onFailed.
package org.wlf.filedownloader.listener;

import org.wlf.filedownloader.DownloadFileInfo;
import org.wlf.filedownloader.base.FailReason;

public interface OnMoveDownloadFileListener {
    /** The move is about to run on this file (the task keeps its old state until success). */
    void onMoveDownloadFilePrepared(DownloadFileInfo downloadFileInfo);

    /** The move is done; the info shows the new state. */
    void onMoveDownloadFileSuccess(DownloadFileInfo downloadFileInfo);

    /** The move failed; downloadFileInfo describes the url asked for even when no task had it. */
    void onMoveDownloadFileFailed(DownloadFileInfo downloadFileInfo, MoveDownloadFileFailReason failReason);

    class MoveDownloadFileFailReason extends FailReason {
        public MoveDownloadFileFailReason(String type, String message) {
            super(type, message);
        }

        public MoveDownloadFileFailReason(String type, String message, Throwable cause) {
            super(type, message, cause);
        }
    }
}
