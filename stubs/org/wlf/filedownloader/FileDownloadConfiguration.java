// Stand-in for the file-downloader library that the first commit named by scrambled names (org.a.a.*):
// the configuration given to FileDownloader.init (download folder, parallel tasks, retries, connect timeout).
package org.wlf.filedownloader;

import android.content.Context;

import java.io.File;

public final class FileDownloadConfiguration {
    private final Context context;
    private final String fileDownloadDir;
    private final int downloadTaskSize;
    private final int retryDownloadTimes;
    private final int connectTimeout;

    private FileDownloadConfiguration(Builder builder) {
        this.context = builder.context;
        this.fileDownloadDir = builder.fileDownloadDir;
        this.downloadTaskSize = builder.downloadTaskSize;
        this.retryDownloadTimes = builder.retryDownloadTimes;
        this.connectTimeout = builder.connectTimeout;
    }

    public Context getContext() {
        return context;
    }

    public String getFileDownloadDir() {
        return fileDownloadDir;
    }

    public int getDownloadTaskSize() {
        return downloadTaskSize;
    }

    public int getRetryDownloadTimes() {
        return retryDownloadTimes;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public static final class Builder {
        private final Context context;
        private String fileDownloadDir;
        private int downloadTaskSize = 2;
        private int retryDownloadTimes = 0;
        private int connectTimeout = 15000;

        public Builder(Context context) {
            this.context = context == null ? null : context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }

        /** Folder the files are saved in. */
        public Builder configFileDownloadDir(String dir) {
            this.fileDownloadDir = dir;
            return this;
        }

        /** How many files download at once (at least 1). */
        public Builder configDownloadTaskSize(int size) {
            this.downloadTaskSize = Math.max(1, size);
            return this;
        }

        /** How many times a failed download is tried again before it is reported failed. */
        public Builder configRetryDownloadTimes(int times) {
            this.retryDownloadTimes = Math.max(0, times);
            return this;
        }

        /** Connect timeout in milliseconds. */
        public Builder configConnectTimeout(int millis) {
            this.connectTimeout = Math.max(0, millis);
            return this;
        }

        public FileDownloadConfiguration build() {
            if (fileDownloadDir == null || fileDownloadDir.trim().isEmpty()) {
                File base = context == null ? new File(System.getProperty("java.io.tmpdir")) : context.getFilesDir();
                fileDownloadDir = new File(base, "FileDownloader").getAbsolutePath();
            }
            return new FileDownloadConfiguration(this);
        }
    }
}
