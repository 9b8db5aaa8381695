// Stand-in for Tencent cloud upload SDK (com.tencent.upload.task.impl.FileUploadTask): one file to upload
// (bucket, local source path, destination path, overwrite; the signature and attributes are not kept). The work
// is done by UploadManager.upload.
package com.tencent.upload.task.impl;

import com.tencent.upload.task.ITask;
import com.tencent.upload.task.IUploadTaskListener;

public class FileUploadTask implements ITask {
    private final String bucket;
    private final String srcFilePath;
    private final String destFilePath;
    private final boolean overwrite;
    private final IUploadTaskListener listener;
    private volatile TaskState state = TaskState.WAITING;
    private volatile boolean cancelled;
    private boolean submitted;

    public FileUploadTask(String bucket, String srcFilePath, String destFilePath, String attrs, boolean overwrite,
                          IUploadTaskListener listener) {
        this.bucket = bucket;
        this.srcFilePath = srcFilePath;
        this.destFilePath = destFilePath;
        this.overwrite = overwrite;
        this.listener = listener;
    }

    /** The signature the upload is sent with. */
    public void setAuth(String auth) {
    }

    public String getBucket() {
        return bucket;
    }

    public String getSrcFilePath() {
        return srcFilePath;
    }

    public String getDestFilePath() {
        return destFilePath;
    }

    public boolean isOverwrite() {
        return overwrite;
    }

    public IUploadTaskListener getListener() {
        return listener;
    }

    @Override
    public TaskState getTaskState() {
        return state;
    }

    /** Used by UploadManager while it works on the task. */
    public void setTaskState(TaskState state) {
        this.state = state;
        if (listener != null) {
            listener.onUploadStateChange(state);
        }
    }

    /** Used by UploadManager: true the first time only (a task is uploaded once). */
    public synchronized boolean markSubmitted() {
        if (submitted) {
            return false;
        }
        submitted = true;
        return true;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    /** Stops the upload; false when it has already finished. */
    @Override
    public synchronized boolean cancel() {
        if (state == TaskState.SUCCEED || state == TaskState.FAILED || state == TaskState.CANCEL) {
            return false;
        }
        cancelled = true;
        return true;
    }
}
