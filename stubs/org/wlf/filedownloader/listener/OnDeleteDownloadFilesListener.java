// Stand-in for the file-downloader library that the first commit named by scrambled names (org.a.a.*):
// the listener of a delete of several files (FileDownloader.delete(List, ...)). Callbacks come on the main looper.
package org.wlf.filedownloader.listener;

import org.wlf.filedownloader.DownloadFileInfo;

import java.util.List;

public interface OnDeleteDownloadFilesListener {
    /** The tasks about to be deleted. */
    void onDeleteDownloadFilesPrepared(List<DownloadFileInfo> downloadFilesNeedDelete);

    /** After each file: the lists so far and the file just handled. */
    void onDeletingDownloadFiles(List<DownloadFileInfo> downloadFilesNeedDelete, List<DownloadFileInfo> downloadFilesDeleted,
                                 List<DownloadFileInfo> downloadFilesFailed, DownloadFileInfo nowDeletingDownloadFile);

    /** All done: every task asked for, and those that could not be deleted. */
    void onDeleteDownloadFilesCompleted(List<DownloadFileInfo> downloadFilesNeedDelete, List<DownloadFileInfo> downloadFilesFailed);
}
