// Stand-in for the file-downloader library that the first commit named by scrambled names (org.a.a.*):
// the listener of a single-file delete (FileDownloader.delete). Callbacks come on the main looper, in this order:
// onPrepared, then onSuccess or onFailed.
package org.wlf.filedownloader.listener;

import org.wlf.filedownloader.DownloadFileInfo;
import org.wlf.filedownloader.base.FailReason;

public interface OnDeleteDownloadFileListener {
    /** The delete is about to run on this file (the task keeps its old state until success). */
    void onDeleteDownloadFilePrepared(DownloadFileInfo downloadFileInfo);

    /** The delete is done; the info shows the new state. */
    void onDeleteDownloadFileSuccess(DownloadFileInfo downloadFileInfo);

    /** The delete failed; downloadFileInfo describes the url asked for even when no task had it. */
    void onDeleteDownloadFileFailed(DownloadFileInfo downloadFileInfo, DeleteDownloadFileFailReason failReason);

    class DeleteDownloadFileFailReason extends FailReason {
        public DeleteDownloadFileFailReason(String type, String message) {
            super(type, message);
        }

        public DeleteDownloadFileFailReason(String type, String message, Throwable cause) {
            super(type, message, cause);
        }
    }
}
