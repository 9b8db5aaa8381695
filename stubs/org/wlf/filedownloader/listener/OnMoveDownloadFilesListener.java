// Stand-in for the file-downloader library that the first commit named by scrambled names (org.a.a.*):
// the listener of a move of several files (FileDownloader.move(List, ...)). Callbacks come on the main looper.
package org.wlf.filedownloader.listener;

import org.wlf.filedownloader.DownloadFileInfo;

import java.util.List;

public interface OnMoveDownloadFilesListener {
    /** The tasks about to be moved. */
    void onMoveDownloadFilesPrepared(List<DownloadFileInfo> downloadFilesNeedMove);

    /** After each file: the lists so far and the file just handled. */
    void onMovingDownloadFiles(List<DownloadFileInfo> downloadFilesNeedMove, List<DownloadFileInfo> downloadFilesMoved,
                               List<DownloadFileInfo> downloadFilesFailed, DownloadFileInfo nowMovingDownloadFile);

    /** All done: every task asked for, and those that were moved. */
    void onMoveDownloadFilesCompleted(List<DownloadFileInfo> downloadFilesNeedMove, List<DownloadFileInfo> downloadFilesMoved);
}
