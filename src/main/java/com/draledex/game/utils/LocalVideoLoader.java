/*
 * Builds the list for the video picker in two passes. queryLocalVideos reads mp4 entries from the
 * media store, newest added first, then scanStorage walks the shared storage through collectMp4
 * and appends the files the first pass didn't return. One list is shared by both passes, and the
 * absolute path is the key that keeps a file from appearing twice. Media-store entries come first,
 * then the scanned files by modification time.
 */
package com.draledex.game.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Environment;
import android.provider.MediaStore;

import com.draledex.game.beans.VideoBean;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Finds the mp4 videos on the device through the media store, newest first, each with a small
 * thumbnail, for the upload-video grid; then the mp4 files on the shared storage that the media
 * store has not indexed (all of them on a device without a media store).
 */
public class LocalVideoLoader {

    private LocalVideoLoader() {
    }

    /** The device's mp4 videos, newest first; null when the storage permission is missing. */
    @SuppressWarnings("deprecation")
    public static ArrayList<VideoBean> queryLocalVideos(Context context, ContentResolver resolver) {
        Cursor cursor;
        try {
            cursor = resolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA},
                    MediaStore.Video.Media.MIME_TYPE + "=?", new String[]{"video/mp4"},
                    MediaStore.Video.Media.DATE_ADDED + " DESC");
        } catch (SecurityException e) {
            // Storage permission not granted.
            return null;
        }
        ArrayList<VideoBean> videos = new ArrayList<>();
        // A null cursor means no media store could be queried, so the scan alone fills the list.
        if (cursor == null) {
            return scanStorage(Environment.getExternalStorageDirectory(), videos);
        }
        try {
            int idColumn = cursor.getColumnIndex(MediaStore.Video.Media._ID);
            int dataColumn = cursor.getColumnIndex(MediaStore.Video.Media.DATA);
            while (cursor.moveToNext()) {
                String path = cursor.getString(dataColumn);
                // Rows with a null path or a deleted file are skipped, so the grid only offers
                // files that exist.
                if (path == null || !new File(path).exists()) {
                    continue;
                }
                // MINI_KIND asks for the small thumbnail by the row's id; the result can be null
                // when none is available.
                Bitmap thumb = MediaStore.Video.Thumbnails.getThumbnail(resolver,
                        cursor.getLong(idColumn), MediaStore.Video.Thumbnails.MINI_KIND, null);
                videos.add(new VideoBean(path, thumb));
            }
        } finally {
            cursor.close();
        }
        // files the media store has not indexed (yet)
        return scanStorage(Environment.getExternalStorageDirectory(), videos);
    }

    /**
     * Adds to {@code videos} the mp4 files under the folder (hidden folders skipped) that it does
     * not hold yet, newest first, and answers it.
     */
    @SuppressWarnings("deprecation")
    static ArrayList<VideoBean> scanStorage(File root, ArrayList<VideoBean> videos) {
        if (root == null || !root.canRead()) {
            return videos;
        }
        ArrayList<String> known = new ArrayList<>();
        for (VideoBean video : videos) {
            // Paths are made absolute so a media-store path and a scanned File compare equal.
            known.add(new File(video.getVideoPath()).getAbsolutePath());
        }
        ArrayList<File> found = new ArrayList<>();
        collectMp4(root, found);
        File[] files = found.toArray(new File[0]);
        // Sorting before appending orders the scanned files newest first among themselves.
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        for (File file : files) {
            if (known.contains(file.getAbsolutePath())) {
                continue;
            }
            // The thumbnail is cut from the file itself and may be null when no frame can be read.
            Bitmap thumb = ThumbnailUtils.createVideoThumbnail(file.getAbsolutePath(),
                    MediaStore.Video.Thumbnails.MINI_KIND);
            videos.add(new VideoBean(file.getAbsolutePath(), thumb));
        }
        return videos;
    }

    private static void collectMp4(File dir, ArrayList<File> found) {
        // listFiles gives null for an unreadable folder, which ends that branch of the recursion.
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            // Skipping names that start with "." leaves out hidden files and keeps the walk out of
            // hidden folders.
            if (child.getName().startsWith(".")) {
                continue;
            }
            if (child.isDirectory()) {
                collectMp4(child, found);
            } else if (child.getName().toLowerCase().endsWith(".mp4")) {
                found.add(child);
            }
        }
    }
}
