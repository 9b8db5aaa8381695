// Stand-in for the file-downloader library that the first commit named by scrambled names (org.a.a.*; no registry
// serves it). A small working downloader written from the project's callers: HttpURLConnection downloads on a
// background pool into the configured folder (file name taken from the url), pause / resume with a Range request,
// delete / move / rename of tasks and their files, the task list with its status (base.Status), and status
// listeners (optionally filtered by url) called on the main looper. The task list is kept in memory and in a small
// index file (".filedownloader_tasks") in the download folder, so it survives a restart of the app.
package org.wlf.filedownloader;

import android.os.Handler;
import android.os.Looper;

import org.wlf.filedownloader.base.FailReason;
import org.wlf.filedownloader.base.Status;
import org.wlf.filedownloader.listener.OnDeleteDownloadFileListener;
import org.wlf.filedownloader.listener.OnDeleteDownloadFilesListener;
import org.wlf.filedownloader.listener.OnFileDownloadStatusListener;
import org.wlf.filedownloader.listener.OnFileDownloadStatusListener.FileDownloadStatusFailReason;
import org.wlf.filedownloader.listener.OnMoveDownloadFileListener;
import org.wlf.filedownloader.listener.OnMoveDownloadFilesListener;
import org.wlf.filedownloader.listener.OnRenameDownloadFileListener;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.function.Function;

public final class FileDownloader {

    private static final String INDEX_FILE = ".filedownloader_tasks";
    private static final String TEMP_SUFFIX = ".temp";
    private static final int MAX_REDIRECTS = 5;
    private static final long PROGRESS_INTERVAL_MS = 300;

    private static final Object LOCK = new Object();
    private static FileDownloadConfiguration configuration;
    private static ThreadPoolExecutor downloadExecutor;
    private static ExecutorService fileOperationExecutor;
    private static Handler mainHandler;
    /** Bumped by init and release, so events of an earlier run are dropped. */
    private static int generation;
    private static final Map<String, DownloadFileInfo> tasks = new LinkedHashMap<>();
    private static final Map<String, Job> jobs = new HashMap<>();
    private static final Map<OnFileDownloadStatusListener, DownloadStatusConfiguration> listeners = new LinkedHashMap<>();

    private FileDownloader() {
    }

    // ------------------------------------------------------------------ set-up

    /** Starts the downloader with this configuration (an earlier run is released first). */
    public static void init(FileDownloadConfiguration config) {
        if (config == null) {
            throw new IllegalArgumentException("configuration is null");
        }
        synchronized (LOCK) {
            if (configuration != null) {
                releaseLocked(false);
            }
            configuration = config;
            generation++;
            downloadExecutor = new ThreadPoolExecutor(config.getDownloadTaskSize(), config.getDownloadTaskSize(),
                    30, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), daemonThreads("FileDownloader-download"));
            downloadExecutor.allowCoreThreadTimeOut(true);
            fileOperationExecutor = Executors.newSingleThreadExecutor(daemonThreads("FileDownloader-files"));
            mainHandler = new Handler(Looper.getMainLooper());
            loadIndexLocked();
        }
    }

    /** Stops every download (the bytes saved so far stay for a later resume) and forgets the listeners. */
    public static void release() {
        synchronized (LOCK) {
            releaseLocked(true);
        }
    }

    private static void releaseLocked(boolean clearListeners) {
        if (configuration == null) {
            if (clearListeners) {
                listeners.clear();
            }
            return;
        }
        for (Job job : jobs.values()) {
            job.dropped = true;
            if (job.future != null) {
                job.future.cancel(false);
            }
            int status = job.info.getStatus();
            if (status != Status.DOWNLOAD_STATUS_COMPLETED && status != Status.DOWNLOAD_STATUS_ERROR) {
                job.info.setStatus(Status.DOWNLOAD_STATUS_PAUSED);
            }
        }
        jobs.clear();
        saveIndexLocked();
        downloadExecutor.shutdownNow();
        fileOperationExecutor.shutdown();
        tasks.clear();
        if (clearListeners) {
            listeners.clear();
        }
        configuration = null;
        generation++;
    }

    /** The folder new downloads are saved in (null before init). */
    public static String getDownloadDir() {
        synchronized (LOCK) {
            return configuration == null ? null : configuration.getFileDownloadDir();
        }
    }

    // ------------------------------------------------------------------ listeners

    public static void registerDownloadStatusListener(OnFileDownloadStatusListener listener) {
        registerDownloadStatusListener(listener, null);
    }

    /** Registers the listener; with a configuration it only hears about the urls listed there. */
    public static void registerDownloadStatusListener(OnFileDownloadStatusListener listener, DownloadStatusConfiguration statusConfiguration) {
        if (listener == null) {
            return;
        }
        synchronized (LOCK) {
            listeners.put(listener, statusConfiguration);
        }
    }

    public static void unregisterDownloadStatusListener(OnFileDownloadStatusListener listener) {
        synchronized (LOCK) {
            listeners.remove(listener);
        }
    }

    // ------------------------------------------------------------------ the task list

    /** Every known task, oldest first. */
    public static List<DownloadFileInfo> getDownloadFiles() {
        synchronized (LOCK) {
            return new ArrayList<>(tasks.values());
        }
    }

    /** The task of this url, or null. */
    public static DownloadFileInfo getDownloadFile(String url) {
        synchronized (LOCK) {
            return url == null ? null : tasks.get(url);
        }
    }

    // ------------------------------------------------------------------ start / pause

    /**
     * Downloads the url into the download folder (file name from the url). A paused or failed task goes on
     * from the bytes already saved; a running one is left alone; a completed one whose file still exists
     * reports completed again.
     */
    public static void start(String url) {
        synchronized (LOCK) {
            if (url == null) {
                postFailedLocked(null, null, new FileDownloadStatusFailReason(FailReason.TYPE_NULL_POINTER, "url is null"));
                return;
            }
            if (configuration == null) {
                postFailedLocked(url, detachedInfo(url), new FileDownloadStatusFailReason(FailReason.TYPE_NOT_INITIALISED,
                        "FileDownloader.init was not called"));
                return;
            }
            if (!isHttpUrl(url)) {
                postFailedLocked(url, detachedInfo(url), new FileDownloadStatusFailReason(FailReason.TYPE_URL_ILLEGAL,
                        "not an http(s) url: " + url));
                return;
            }
            DownloadFileInfo info = tasks.get(url);
            if (info == null) {
                info = new DownloadFileInfo(url, configuration.getFileDownloadDir(),
                        uniqueFileNameLocked(configuration.getFileDownloadDir(), fileNameFromUrl(url)));
                tasks.put(url, info);
            } else if (jobs.containsKey(url) && !jobs.get(url).pauseRequested) {
                return; // waiting or running already
            } else if (info.getStatus() == Status.DOWNLOAD_STATUS_COMPLETED) {
                if (new File(info.getFilePath()).isFile()) {
                    postStatusLocked(info, Event.COMPLETED, 0, 0);
                    return;
                }
                info.setDownloadedSize(0);
            }
            Job pausing = jobs.remove(url);
            if (pausing != null) {
                pausing.dropped = true; // still winding down after pause(): it ends quietly, the new job waits for it
            }
            info.setStatus(Status.DOWNLOAD_STATUS_WAITING);
            Job job = new Job(info, generation, pausing);
            jobs.put(url, job);
            saveIndexLocked();
            postStatusLocked(info, Event.WAITING, 0, 0);
            job.future = downloadExecutor.submit(job);
        }
    }

    /** Pauses the download of this url (the bytes saved so far stay). */
    public static void pause(String url) {
        synchronized (LOCK) {
            Job job = url == null ? null : jobs.get(url);
            if (job != null) {
                pauseJobLocked(job);
            }
        }
    }

    private static void pauseJobLocked(Job job) {
        job.pauseRequested = true;
        if (!job.started) {
            // it never started: it is paused right here, and will not start
            job.dropped = true;
            if (job.future != null) {
                job.future.cancel(false);
            }
            jobs.remove(job.info.getUrl());
            job.finished.countDown();
            job.info.setStatus(Status.DOWNLOAD_STATUS_PAUSED);
            saveIndexLocked();
            postStatusLocked(job.info, Event.PAUSED, 0, 0);
        }
    }

    // ------------------------------------------------------------------ delete / move / rename

    /** Removes the task of this url; with deleteDownloadedFile also its file (and the part not finished). */
    public static void delete(final String url, final boolean deleteDownloadedFile, final OnDeleteDownloadFileListener listener) {
        runOnTask(url, listener, task -> deleteNow(task, deleteDownloadedFile), task -> listener.onDeleteDownloadFilePrepared(task),
                task -> listener.onDeleteDownloadFileSuccess(task), (task, reason) -> listener.onDeleteDownloadFileFailed(task,
                        new OnDeleteDownloadFileListener.DeleteDownloadFileFailReason(reason.getType(), reason.getMessage(), reason.getCause())));
    }

    /** Deletes the tasks of these urls one after another (see the single delete). */
    public static void delete(final List<String> urls, final boolean deleteDownloadedFile, final OnDeleteDownloadFilesListener listener) {
        runOnTasks(urls, listener, task -> deleteNow(task, deleteDownloadedFile), all -> listener.onDeleteDownloadFilesPrepared(all),
                (all, done, failed, current) -> listener.onDeletingDownloadFiles(all, done, failed, current),
                (all, done, failed, none) -> listener.onDeleteDownloadFilesCompleted(all, failed));
    }

    /** Moves the file of this url's task into newDirPath (a running download is paused first). */
    public static void move(final String url, final String newDirPath, final OnMoveDownloadFileListener listener) {
        runOnTask(url, listener, task -> moveNow(task, newDirPath), task -> listener.onMoveDownloadFilePrepared(task),
                task -> listener.onMoveDownloadFileSuccess(task), (task, reason) -> listener.onMoveDownloadFileFailed(task,
                        new OnMoveDownloadFileListener.MoveDownloadFileFailReason(reason.getType(), reason.getMessage(), reason.getCause())));
    }

    /** Moves the files of these urls' tasks one after another (see the single move). */
    public static void move(final List<String> urls, final String newDirPath, final OnMoveDownloadFilesListener listener) {
        runOnTasks(urls, listener, task -> moveNow(task, newDirPath), all -> listener.onMoveDownloadFilesPrepared(all),
                (all, done, failed, current) -> listener.onMovingDownloadFiles(all, done, failed, current),
                (all, done, failed, none) -> listener.onMoveDownloadFilesCompleted(all, done));
    }

    /**
     * Renames the file of this url's task. With includedSuffix false the old suffix (".apk" …) is added to
     * newFileName. A running download is paused first.
     */
    public static void rename(final String url, final String newFileName, final boolean includedSuffix,
                              final OnRenameDownloadFileListener listener) {
        runOnTask(url, listener, task -> renameNow(task, newFileName, includedSuffix), task -> listener.onRenameDownloadFilePrepared(task),
                task -> listener.onRenameDownloadFileSuccess(task), (task, reason) -> listener.onRenameDownloadFileFailed(task,
                        new OnRenameDownloadFileListener.RenameDownloadFileFailReason(reason.getType(), reason.getMessage(), reason.getCause())));
    }

    /** A step of an operation on several tasks: all of them, those done and failed so far, the current one (null at the end). */
    private interface TasksStep {
        void call(List<DownloadFileInfo> all, List<DownloadFileInfo> done, List<DownloadFileInfo> failed, DownloadFileInfo current);
    }

    /**
     * Runs the operation (work) on the task of this url on the file thread: prepared, then succeeded or failed (the url's
     * detached info with TYPE_TASK_NOT_FOUND when no task has it). The listener (if any) is called on the main looper.
     */
    private static void runOnTask(final String url, final Object listener, final Function<DownloadFileInfo, FailReason> work,
                                  final Consumer<DownloadFileInfo> prepared, final Consumer<DownloadFileInfo> succeeded,
                                  final BiConsumer<DownloadFileInfo, FailReason> failed) {
        runFileOperation(new Runnable() {
            @Override
            public void run() {
                final DownloadFileInfo task = getDownloadFile(url);
                if (task == null) {
                    final DownloadFileInfo missing = detachedInfo(url);
                    postTo(listener, new Runnable() {
                        @Override
                        public void run() {
                            failed.accept(missing, new FailReason(FailReason.TYPE_TASK_NOT_FOUND, "no download task for " + url));
                        }
                    });
                    return;
                }
                postTo(listener, new Runnable() {
                    @Override
                    public void run() {
                        prepared.accept(task);
                    }
                });
                final FailReason reason = work.apply(task);
                postTo(listener, new Runnable() {
                    @Override
                    public void run() {
                        if (reason == null) {
                            succeeded.accept(task);
                        } else {
                            failed.accept(task, reason);
                        }
                    }
                });
            }
        });
    }

    /** Runs the operation on the tasks of these urls one after another (see runOnTask), reporting each step. */
    private static void runOnTasks(final List<String> urls, final Object listener, final Function<DownloadFileInfo, FailReason> work,
                                   final Consumer<List<DownloadFileInfo>> prepared, final TasksStep progress, final TasksStep completed) {
        runFileOperation(new Runnable() {
            @Override
            public void run() {
                final List<DownloadFileInfo> all = Collections.unmodifiableList(infosOf(urls));
                final List<DownloadFileInfo> done = new ArrayList<>();
                final List<DownloadFileInfo> failed = new ArrayList<>();
                postTo(listener, new Runnable() {
                    @Override
                    public void run() {
                        prepared.accept(all);
                    }
                });
                for (final DownloadFileInfo info : all) {
                    FailReason reason = getDownloadFile(info.getUrl()) != info
                            ? new FailReason(FailReason.TYPE_TASK_NOT_FOUND, "no download task for " + info.getUrl())
                            : work.apply(info);
                    (reason == null ? done : failed).add(info);
                    final List<DownloadFileInfo> doneNow = new ArrayList<>(done);
                    final List<DownloadFileInfo> failedNow = new ArrayList<>(failed);
                    postTo(listener, new Runnable() {
                        @Override
                        public void run() {
                            progress.call(all, doneNow, failedNow, info);
                        }
                    });
                }
                postTo(listener, new Runnable() {
                    @Override
                    public void run() {
                        completed.call(all, new ArrayList<>(done), new ArrayList<>(failed), null);
                    }
                });
            }
        });
    }

    /** Posts the call to the main looper when there is a listener to call. */
    private static void postTo(Object listener, Runnable call) {
        if (listener != null) {
            post(call);
        }
    }

    private static FailReason deleteNow(DownloadFileInfo info, boolean deleteDownloadedFile) {
        stopAndWait(info.getUrl(), true);
        if (deleteDownloadedFile) {
            File file = new File(info.getFilePath());
            File temp = new File(info.getTempFilePath());
            temp.delete();
            if (file.exists() && !file.delete()) {
                return new FailReason(FailReason.TYPE_STORAGE, "cannot delete " + file);
            }
        }
        synchronized (LOCK) {
            if (tasks.get(info.getUrl()) == info) {
                tasks.remove(info.getUrl());
            }
            saveIndexLocked();
        }
        return null;
    }

    private static FailReason moveNow(DownloadFileInfo info, String newDirPath) {
        if (newDirPath == null || newDirPath.trim().isEmpty()) {
            return new FailReason(FailReason.TYPE_STORAGE, "no folder given");
        }
        File newDir = new File(newDirPath);
        File oldDir = new File(info.getFileDir());
        if (newDir.getAbsoluteFile().equals(oldDir.getAbsoluteFile())) {
            return null;
        }
        stopAndWait(info.getUrl(), false);
        if (!newDir.isDirectory() && !newDir.mkdirs()) {
            return new FailReason(FailReason.TYPE_STORAGE, "cannot create " + newDir);
        }
        File target = new File(newDir, info.getFileName());
        if (target.exists() || new File(target.getPath() + TEMP_SUFFIX).exists()) {
            return new FailReason(FailReason.TYPE_TARGET_EXISTS, target + " exists already");
        }
        try {
            moveIfExists(new File(info.getFilePath()), target);
            moveIfExists(new File(info.getTempFilePath()), new File(target.getPath() + TEMP_SUFFIX));
        } catch (IOException e) {
            return new FailReason(FailReason.TYPE_STORAGE, "cannot move to " + target + ": " + e.getMessage(), e);
        }
        synchronized (LOCK) {
            info.setFileDir(newDir.getAbsolutePath());
            saveIndexLocked();
        }
        return null;
    }

    private static FailReason renameNow(DownloadFileInfo info, String newFileName, boolean includedSuffix) {
        if (newFileName == null || newFileName.isEmpty()) {
            return new FailReason(FailReason.TYPE_STORAGE, "no name given");
        }
        String name = newFileName;
        if (!includedSuffix) {
            String old = info.getFileName();
            int dot = old.lastIndexOf('.');
            if (dot > 0) {
                name = name + old.substring(dot);
            }
        }
        if (name.contains("/") || name.contains(File.separator) || name.equals(".") || name.equals("..")) {
            return new FailReason(FailReason.TYPE_STORAGE, "illegal file name: " + name);
        }
        if (name.equals(info.getFileName())) {
            return null;
        }
        stopAndWait(info.getUrl(), false);
        File target = new File(info.getFileDir(), name);
        if (target.exists() || new File(target.getPath() + TEMP_SUFFIX).exists()) {
            return new FailReason(FailReason.TYPE_TARGET_EXISTS, target + " exists already");
        }
        try {
            moveIfExists(new File(info.getFilePath()), target);
            moveIfExists(new File(info.getTempFilePath()), new File(target.getPath() + TEMP_SUFFIX));
        } catch (IOException e) {
            return new FailReason(FailReason.TYPE_STORAGE, "cannot rename to " + target + ": " + e.getMessage(), e);
        }
        synchronized (LOCK) {
            info.setFileName(name);
            saveIndexLocked();
        }
        return null;
    }

    /** Pauses (or, with drop, silently ends) the job of this url and waits a little for its thread to leave. */
    private static void stopAndWait(String url, boolean drop) {
        Job job;
        synchronized (LOCK) {
            job = jobs.get(url);
            if (job == null) {
                return;
            }
            if (drop) {
                job.dropped = true;
                job.discardFiles = true;
                jobs.remove(url);
                if (!job.started) {
                    if (job.future != null) {
                        job.future.cancel(false);
                    }
                    job.finished.countDown();
                }
            } else {
                pauseJobLocked(job);
            }
        }
        try {
            job.finished.await(5, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private static void moveIfExists(File from, File to) throws IOException {
        if (!from.exists()) {
            return;
        }
        if (from.renameTo(to)) {
            return;
        }
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] buffer = new byte[16 * 1024];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        }
        if (!from.delete()) {
            throw new IOException("cannot remove " + from);
        }
    }

    private static List<DownloadFileInfo> infosOf(List<String> urls) {
        List<DownloadFileInfo> out = new ArrayList<>();
        if (urls == null) {
            return out;
        }
        for (String url : urls) {
            DownloadFileInfo info = getDownloadFile(url);
            out.add(info != null ? info : detachedInfo(url));
        }
        return out;
    }

    private static void runFileOperation(Runnable operation) {
        ExecutorService executor;
        synchronized (LOCK) {
            executor = fileOperationExecutor;
        }
        if (executor == null || executor.isShutdown()) {
            // not initialised: the operation still runs (it finds no task and reports that)
            Thread thread = new Thread(operation, "FileDownloader-files");
            thread.setDaemon(true);
            thread.start();
        } else {
            executor.execute(operation);
        }
    }

    // ------------------------------------------------------------------ the download itself

    private enum Event { WAITING, PREPARING, PREPARED, DOWNLOADING, PAUSED, COMPLETED }

    private static final class Job implements Runnable {
        final DownloadFileInfo info;
        final int generation;
        final CountDownLatch finished = new CountDownLatch(1);
        /** An earlier job of the same url that is still stopping; this one starts after it. */
        final Job previous;
        /** Set (under LOCK) when a pool thread has picked the job up. */
        boolean started;
        volatile boolean pauseRequested;
        /** Ended without any further event (deleted, or the downloader released). */
        volatile boolean dropped;
        /** Deleted: what this job leaves behind is removed too. */
        volatile boolean discardFiles;
        volatile Future<?> future;

        Job(DownloadFileInfo info, int generation, Job previous) {
            this.info = info;
            this.generation = generation;
            this.previous = previous;
        }

        boolean stopping() {
            return pauseRequested || dropped;
        }

        @Override
        public void run() {
            try {
                synchronized (LOCK) {
                    if (dropped) {
                        return;
                    }
                    started = true;
                }
                if (previous != null) {
                    try {
                        previous.finished.await(10, TimeUnit.SECONDS);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
                int retries;
                int connectTimeout;
                synchronized (LOCK) {
                    if (dropped || configuration == null || this.generation != FileDownloader.generation) {
                        return;
                    }
                    retries = configuration.getRetryDownloadTimes();
                    connectTimeout = configuration.getConnectTimeout();
                }
                FailReason last = null;
                for (int attempt = 0; attempt <= retries; attempt++) {
                    if (stopping()) {
                        break;
                    }
                    try {
                        if (downloadOnce(connectTimeout)) {
                            return; // completed
                        }
                        break; // paused or dropped
                    } catch (FailReason reason) {
                        last = reason;
                        if (stopping() || reason instanceof GiveUp) {
                            break; // stopped, or the server refuses this url and another try would not help
                        }
                    }
                }
                finish(last);
            } finally {
                finished.countDown();
            }
        }

        /** Ends the job: paused when asked to, otherwise failed with the last reason. */
        private void finish(FailReason last) {
            synchronized (LOCK) {
                if (jobs.get(info.getUrl()) == this) {
                    jobs.remove(info.getUrl());
                }
                if (dropped || this.generation != FileDownloader.generation) {
                    return;
                }
                if (pauseRequested || last == null) {
                    info.setStatus(Status.DOWNLOAD_STATUS_PAUSED);
                    saveIndexLocked();
                    postStatusLocked(info, Event.PAUSED, 0, 0);
                } else {
                    info.setStatus(Status.DOWNLOAD_STATUS_ERROR);
                    saveIndexLocked();
                    postFailedLocked(info.getUrl(), info, new FileDownloadStatusFailReason(last.getType(), last.getMessage(), last.getCause()));
                }
            }
        }

        private void setStatus(int status, Event event, float speed, long remaining) {
            synchronized (LOCK) {
                if (dropped || this.generation != FileDownloader.generation) {
                    return;
                }
                info.setStatus(status);
                postStatusLocked(info, event, speed, remaining);
            }
        }

        /** One try: true when the file is complete, false when paused or dropped on the way. */
        private boolean downloadOnce(int connectTimeout) throws FailReason {
            setStatus(Status.DOWNLOAD_STATUS_PREPARING, Event.PREPARING, 0, 0);
            File dir = new File(info.getFileDir());
            if (!dir.isDirectory() && !dir.mkdirs()) {
                throw new FailReason(FailReason.TYPE_STORAGE, "cannot create " + dir);
            }
            File temp = new File(info.getTempFilePath());
            long have = temp.isFile() ? temp.length() : 0;
            HttpURLConnection connection = null;
            try {
                connection = open(info.getUrl(), have, connectTimeout);
                int code = connection.getResponseCode();
                long total;
                boolean append;
                if (code == HttpURLConnection.HTTP_PARTIAL && have > 0) {
                    append = true;
                    long length = connection.getContentLengthLong();
                    total = length >= 0 ? have + length : 0;
                } else if (code == HttpURLConnection.HTTP_OK) {
                    append = false;
                    have = 0;
                    long length = connection.getContentLengthLong();
                    total = length >= 0 ? length : 0;
                } else if (code == 416 && have > 0) {
                    temp.delete(); // what was kept does not fit the file any more: start again
                    throw new FailReason(FailReason.TYPE_HTTP_STATUS, "HTTP 416 for the saved part; starting again");
                } else if (code >= 400 && code < 500 && code != 408 && code != 429) {
                    throw new GiveUp(FailReason.TYPE_HTTP_STATUS, "HTTP " + code + " " + connection.getResponseMessage());
                } else {
                    throw new FailReason(FailReason.TYPE_HTTP_STATUS, "HTTP " + code + " " + connection.getResponseMessage());
                }
                synchronized (LOCK) {
                    info.setFileSize(total);
                    info.setDownloadedSize(have);
                }
                setStatus(Status.DOWNLOAD_STATUS_PREPARED, Event.PREPARED, 0, 0);
                setStatus(Status.DOWNLOAD_STATUS_DOWNLOADING, Event.DOWNLOADING, 0, -1);
                long downloaded = have;
                long lastTime = System.currentTimeMillis();
                long lastBytes = downloaded;
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(temp, append)) {
                    byte[] buffer = new byte[16 * 1024];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        if (stopping()) {
                            return false;
                        }
                        out.write(buffer, 0, n);
                        downloaded += n;
                        info.setDownloadedSize(downloaded);
                        long now = System.currentTimeMillis();
                        if (now - lastTime >= PROGRESS_INTERVAL_MS) {
                            float bytesPerSecond = (downloaded - lastBytes) * 1000f / (now - lastTime);
                            long remaining = total > 0 && bytesPerSecond > 0 ? (long) ((total - downloaded) / bytesPerSecond) : -1;
                            setStatus(Status.DOWNLOAD_STATUS_DOWNLOADING, Event.DOWNLOADING, bytesPerSecond / 1024f, remaining);
                            lastTime = now;
                            lastBytes = downloaded;
                        }
                    }
                }
                if (stopping()) {
                    return false;
                }
                if (total > 0 && downloaded < total) {
                    throw new FailReason(FailReason.TYPE_NETWORK, "connection closed at " + downloaded + " of " + total + " bytes");
                }
                File file = new File(info.getFilePath());
                synchronized (LOCK) {
                    if (dropped) {
                        return false;
                    }
                    if (file.exists()) {
                        file.delete();
                    }
                    if (!temp.renameTo(file)) {
                        throw new FailReason(FailReason.TYPE_STORAGE, "cannot save " + file);
                    }
                    info.setDownloadedSize(downloaded);
                    info.setFileSize(downloaded);
                    if (jobs.get(info.getUrl()) == this) {
                        jobs.remove(info.getUrl());
                    }
                    if (this.generation != FileDownloader.generation) {
                        return true;
                    }
                    setStatus(Status.DOWNLOAD_STATUS_DOWNLOADING, Event.DOWNLOADING, 0, 0);
                    info.setStatus(Status.DOWNLOAD_STATUS_COMPLETED);
                    saveIndexLocked();
                    postStatusLocked(info, Event.COMPLETED, 0, 0);
                }
                return true;
            } catch (IOException e) {
                if (stopping()) {
                    return false;
                }
                throw new FailReason(FailReason.TYPE_NETWORK, e.getClass().getSimpleName() + ": " + e.getMessage(), e);
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
                if (discardFiles) {
                    // deleted while running: remove what this job left (the delete may not have seen it)
                    boolean deletedWithFile;
                    synchronized (LOCK) {
                        deletedWithFile = !tasks.containsKey(info.getUrl());
                    }
                    if (deletedWithFile && !new File(info.getFilePath()).exists()) {
                        temp.delete();
                    }
                }
            }
        }
    }

    /** A failure that another try would not mend (the server refuses the url). */
    private static final class GiveUp extends FailReason {
        GiveUp(String type, String message) {
            super(type, message);
        }
    }

    /** Opens the url (following up to five redirects, also between http and https). */
    private static HttpURLConnection open(String url, long rangeStart, int connectTimeout) throws IOException {
        String current = url;
        for (int i = 0; i <= MAX_REDIRECTS; i++) {
            HttpURLConnection connection = (HttpURLConnection) new URL(current).openConnection();
            connection.setConnectTimeout(connectTimeout);
            connection.setReadTimeout(Math.max(connectTimeout, 30000));
            connection.setInstanceFollowRedirects(false);
            connection.setRequestProperty("Accept-Encoding", "identity");
            if (rangeStart > 0) {
                connection.setRequestProperty("Range", "bytes=" + rangeStart + "-");
            }
            int code = connection.getResponseCode();
            if (code >= 300 && code < 400 && code != 304) {
                String location = connection.getHeaderField("Location");
                connection.disconnect();
                if (location == null) {
                    throw new IOException("redirect without a location from " + current);
                }
                current = new URL(new URL(current), location).toString();
                continue;
            }
            return connection;
        }
        throw new IOException("too many redirects from " + url);
    }

    // ------------------------------------------------------------------ callbacks on the main looper

    private static void postStatusLocked(final DownloadFileInfo info, final Event event, final float speed, final long remaining) {
        final int gen = generation;
        post(new Runnable() {
            @Override
            public void run() {
                for (OnFileDownloadStatusListener listener : listenersFor(info.getUrl(), gen)) {
                    switch (event) {
                        case WAITING:
                            listener.onFileDownloadStatusWaiting(info);
                            break;
                        case PREPARING:
                            listener.onFileDownloadStatusPreparing(info);
                            break;
                        case PREPARED:
                            listener.onFileDownloadStatusPrepared(info);
                            break;
                        case DOWNLOADING:
                            listener.onFileDownloadStatusDownloading(info, speed, remaining);
                            break;
                        case PAUSED:
                            listener.onFileDownloadStatusPaused(info);
                            break;
                        case COMPLETED:
                            listener.onFileDownloadStatusCompleted(info);
                            break;
                    }
                }
            }
        });
    }

    private static void postFailedLocked(final String url, final DownloadFileInfo info, final FileDownloadStatusFailReason reason) {
        final int gen = generation;
        post(new Runnable() {
            @Override
            public void run() {
                for (OnFileDownloadStatusListener listener : listenersFor(url, gen)) {
                    listener.onFileDownloadStatusFailed(url, info, reason);
                }
            }
        });
    }

    private static List<OnFileDownloadStatusListener> listenersFor(String url, int gen) {
        List<OnFileDownloadStatusListener> out = new ArrayList<>();
        synchronized (LOCK) {
            if (gen != generation) {
                return out;
            }
            for (Map.Entry<OnFileDownloadStatusListener, DownloadStatusConfiguration> entry : listeners.entrySet()) {
                if (entry.getValue() == null || entry.getValue().accepts(url)) {
                    out.add(entry.getKey());
                }
            }
        }
        return out;
    }

    private static void post(Runnable runnable) {
        Handler handler;
        synchronized (LOCK) {
            if (mainHandler == null) {
                mainHandler = new Handler(Looper.getMainLooper());
            }
            handler = mainHandler;
        }
        handler.post(runnable);
    }

    // ------------------------------------------------------------------ names and the index file

    private static boolean isHttpUrl(String url) {
        String lower = url.trim().toLowerCase();
        if (!lower.startsWith("http://") && !lower.startsWith("https://")) {
            return false;
        }
        try {
            new URL(url);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private static DownloadFileInfo detachedInfo(String url) {
        String dir = getDownloadDir();
        DownloadFileInfo info = new DownloadFileInfo(url, dir == null ? System.getProperty("java.io.tmpdir") : dir,
                fileNameFromUrl(url == null ? "" : url));
        info.setStatus(Status.DOWNLOAD_STATUS_UNKNOWN);
        return info;
    }

    /** The last path part of the url, decoded; "download" when the url has none. */
    static String fileNameFromUrl(String url) {
        String path = url;
        int cut = path.indexOf('#');
        if (cut >= 0) {
            path = path.substring(0, cut);
        }
        cut = path.indexOf('?');
        if (cut >= 0) {
            path = path.substring(0, cut);
        }
        int scheme = path.indexOf("://");
        if (scheme >= 0) {
            int slash = path.indexOf('/', scheme + 3);
            path = slash >= 0 ? path.substring(slash) : "";
        }
        String name = path.substring(path.lastIndexOf('/') + 1);
        try {
            name = URLDecoder.decode(name, "UTF-8");
        } catch (Exception ignored) {
            // keep it as it came
        }
        name = name.replace('/', '_').replace('\\', '_').trim();
        if (name.isEmpty() || name.equals(".") || name.equals("..")) {
            name = "download";
        }
        return name;
    }

    /** name, or name(1).ext, name(2).ext … so no other task and no file in dir has it. */
    private static String uniqueFileNameLocked(String dir, String name) {
        String base = name;
        String ext = "";
        int dot = name.lastIndexOf('.');
        if (dot > 0) {
            base = name.substring(0, dot);
            ext = name.substring(dot);
        }
        String candidate = name;
        for (int i = 1; nameTakenLocked(dir, candidate); i++) {
            candidate = base + "(" + i + ")" + ext;
        }
        return candidate;
    }

    private static boolean nameTakenLocked(String dir, String name) {
        File file = new File(dir, name);
        if (file.exists() || new File(file.getPath() + TEMP_SUFFIX).exists()) {
            return true;
        }
        for (DownloadFileInfo info : tasks.values()) {
            if (new File(info.getFilePath()).getAbsoluteFile().equals(file.getAbsoluteFile())) {
                return true;
            }
        }
        return false;
    }

    private static void loadIndexLocked() {
        File index = new File(configuration.getFileDownloadDir(), INDEX_FILE);
        if (!index.isFile()) {
            return;
        }
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(index), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                String[] parts = line.split("\t", -1);
                if (parts.length < 6) {
                    continue;
                }
                DownloadFileInfo info = new DownloadFileInfo(parts[0], parts[1], parts[2]);
                int status = Integer.parseInt(parts[3]);
                info.setDownloadedSize(Long.parseLong(parts[4]));
                info.setFileSize(Long.parseLong(parts[5]));
                if (status == Status.DOWNLOAD_STATUS_COMPLETED) {
                    if (!new File(info.getFilePath()).isFile()) {
                        status = Status.DOWNLOAD_STATUS_ERROR; // the saved file is gone
                    }
                } else if (status != Status.DOWNLOAD_STATUS_ERROR) {
                    status = Status.DOWNLOAD_STATUS_PAUSED; // it was cut off when the app stopped
                    File temp = new File(info.getTempFilePath());
                    info.setDownloadedSize(temp.isFile() ? temp.length() : 0);
                }
                info.setStatus(status);
                tasks.put(info.getUrl(), info);
            }
        } catch (IOException | RuntimeException e) {
            android.util.Log.w("FileDownloader", "cannot read " + index + ": " + e);
        }
    }

    private static void saveIndexLocked() {
        if (configuration == null) {
            return;
        }
        File dir = new File(configuration.getFileDownloadDir());
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return;
        }
        File index = new File(dir, INDEX_FILE);
        File temp = new File(dir, INDEX_FILE + TEMP_SUFFIX);
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(temp), StandardCharsets.UTF_8)) {
            for (DownloadFileInfo info : tasks.values()) {
                writer.write(clean(info.getUrl()) + "\t" + clean(info.getFileDir()) + "\t" + clean(info.getFileName()) + "\t"
                        + info.getStatus() + "\t" + info.getDownloadedSizeLong() + "\t" + info.getFileSizeLong() + "\n");
            }
        } catch (IOException e) {
            android.util.Log.w("FileDownloader", "cannot write " + index + ": " + e);
            return;
        }
        if (!temp.renameTo(index)) {
            index.delete();
            temp.renameTo(index);
        }
    }

    private static String clean(String value) {
        return value.replace('\t', ' ').replace('\n', ' ').replace('\r', ' ');
    }

    private static java.util.concurrent.ThreadFactory daemonThreads(final String name) {
        final AtomicInteger count = new AtomicInteger();
        return new java.util.concurrent.ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, name + "-" + count.incrementAndGet());
                thread.setDaemon(true);
                return thread;
            }
        };
    }
}
