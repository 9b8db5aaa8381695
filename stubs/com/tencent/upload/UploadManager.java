// Stand-in for Tencent cloud upload SDK (com.tencent.upload.UploadManager). A small working replacement: an
// upload copies the source file on a background thread into a folder on this machine,
// <cacheDir>/uploads/<bucket>/<destination path> (java.io.tmpdir when there is no context), and answers
// onUploadSucceed with FileInfo.url = the file:// URL of the stored copy. A missing source, an existing
// destination without overwrite, or a failed copy answer onUploadFailed; progress is reported once (all bytes).
package com.tencent.upload;

import android.content.Context;

import com.tencent.upload.task.ITask;
import com.tencent.upload.task.IUploadTaskListener;
import com.tencent.upload.task.data.FileInfo;
import com.tencent.upload.task.impl.FileUploadTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Copies each queued file task once, in order, on a single background thread, into the local
 * uploads folder, and reports the result through the task's listener. The app id, file type and
 * persistence id are only stored, and no signature or session is asked for; the SDK's manager
 * sends files to the cloud service of that app id.
 */
public class UploadManager {
    public static final int ERROR_SOURCE_MISSING = -1001;
    public static final int ERROR_DESTINATION_EXISTS = -1002;
    public static final int ERROR_STORAGE = -1003;

    private final String appId;
    private final Const.FileType fileType;
    private final String persistenceId;
    private final File root;
    private final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "UploadManager");
        thread.setDaemon(true);
        return thread;
    });

    public UploadManager(Context context, String appId, Const.FileType fileType, String persistenceId) {
        this.appId = appId;
        this.fileType = fileType;
        this.persistenceId = persistenceId;
        File base = context != null && context.getCacheDir() != null ? context.getCacheDir()
                : new File(System.getProperty("java.io.tmpdir"));
        this.root = new File(base, "uploads");
    }

    /** Queues the task; false when it is not a file upload task or has been handed over already. */
    public boolean upload(ITask task) {
        if (!(task instanceof FileUploadTask)) {
            return false;
        }
        final FileUploadTask fileTask = (FileUploadTask) task;
        if (fileTask.getTaskState() != ITask.TaskState.WAITING || fileTask.isCancelled() || !fileTask.markSubmitted()) {
            return false;
        }
        executor.execute(() -> run(fileTask));
        return true;
    }

    private void run(FileUploadTask task) {
        IUploadTaskListener listener = task.getListener();
        if (task.isCancelled()) {
            task.setTaskState(ITask.TaskState.CANCEL);
            return;
        }
        task.setTaskState(ITask.TaskState.SENDING);
        File source = task.getSrcFilePath() == null ? null : new File(task.getSrcFilePath());
        if (source == null || !source.isFile()) {
            fail(task, ERROR_SOURCE_MISSING, "source file does not exist: " + task.getSrcFilePath());
            return;
        }
        File target = targetFor(task, source);
        if (target.exists() && !task.isOverwrite()) {
            fail(task, ERROR_DESTINATION_EXISTS, "destination exists already: " + task.getDestFilePath());
            return;
        }
        File parent = target.getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            fail(task, ERROR_STORAGE, "cannot create " + parent);
            return;
        }
        File partial = new File(target.getPath() + ".part");
        long total = source.length();
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(partial)) {
            byte[] buffer = new byte[16 * 1024];
            int n;
            while ((n = in.read(buffer)) != -1) {
                if (task.isCancelled()) {
                    break;
                }
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            partial.delete();
            fail(task, ERROR_STORAGE, "copy failed: " + e.getMessage());
            return;
        }
        if (task.isCancelled()) {
            partial.delete();
            task.setTaskState(ITask.TaskState.CANCEL);
            return;
        }
        if (target.exists() && !target.delete() || !partial.renameTo(target)) {
            partial.delete();
            fail(task, ERROR_STORAGE, "cannot store " + target);
            return;
        }
        if (listener != null) {
            listener.onUploadProgress(total, total);
        }
        FileInfo info = new FileInfo();
        info.url = "file://" + target.getAbsoluteFile().toURI().getRawPath();
        info.fileId = task.getDestFilePath();
        info.size = total;
        synchronized (task) {
            task.setTaskState(ITask.TaskState.SUCCEED);
        }
        if (listener != null) {
            listener.onUploadSucceed(info);
        }
    }

    /** uploads/<bucket>/<destination>; a destination ending in "/" (or empty) takes the source's name. */
    private File targetFor(FileUploadTask task, File source) {
        String bucket = task.getBucket() == null || task.getBucket().isEmpty() ? "default" : safe(task.getBucket());
        String dest = task.getDestFilePath() == null ? "" : task.getDestFilePath().replace('\\', '/');
        while (dest.startsWith("/")) {
            dest = dest.substring(1);
        }
        if (dest.isEmpty() || dest.endsWith("/")) {
            dest = dest + source.getName();
        }
        File target = new File(root, bucket);
        for (String part : dest.split("/")) {
            if (part.isEmpty() || part.equals(".") || part.equals("..")) {
                continue;
            }
            target = new File(target, safe(part));
        }
        return target;
    }

    private static String safe(String part) {
        return part.replace(File.separatorChar, '_').replace("..", "_");
    }

    private static void fail(FileUploadTask task, int code, String message) {
        synchronized (task) {
            task.setTaskState(ITask.TaskState.FAILED);
        }
        if (task.getListener() != null) {
            task.getListener().onUploadFailed(code, message);
        }
    }
}
