// Stand-in for the file-downloader library that the first commit named by scrambled names (org.a.a.*):
// one download task as the callers read it (url, file name and path, sizes, status; see base.Status).
package org.wlf.filedownloader;

import org.wlf.filedownloader.base.Status;

import java.io.File;

public final class DownloadFileInfo {
    private final String url;
    private volatile String fileName;
    private volatile String fileDir;
    private volatile int status = Status.DOWNLOAD_STATUS_UNKNOWN;
    private volatile long downloadedSize;
    private volatile long fileSize;

    DownloadFileInfo(String url, String fileDir, String fileName) {
        this.url = url;
        this.fileDir = fileDir;
        this.fileName = fileName;
    }

    public String getUrl() {
        return url;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFileDir() {
        return fileDir;
    }

    /** Where the finished file is (or will be) saved. */
    public String getFilePath() {
        return new File(fileDir, fileName).getAbsolutePath();
    }

    /** Where the bytes are written while the download is not finished. */
    public String getTempFilePath() {
        return getFilePath() + ".temp";
    }

    public long getDownloadedSizeLong() {
        return downloadedSize;
    }

    /** Total size in bytes, 0 while not known. */
    public long getFileSizeLong() {
        return fileSize;
    }

    /** One of the base.Status numbers. */
    public int getStatus() {
        return status;
    }

    void setFileName(String fileName) {
        this.fileName = fileName;
    }

    void setFileDir(String fileDir) {
        this.fileDir = fileDir;
    }

    void setStatus(int status) {
        this.status = status;
    }

    void setDownloadedSize(long downloadedSize) {
        this.downloadedSize = downloadedSize;
    }

    void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    @Override
    public String toString() {
        return "DownloadFileInfo{" + url + " -> " + getFilePath() + ", status=" + status + ", " + downloadedSize + "/" + fileSize + "}";
    }
}
