package com.draledex.game.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.provider.MediaStore;

import com.draledex.game.beans.VideoBean;

import java.io.File;
import java.util.ArrayList;

/**
 * Finds the mp4 videos on the device through the media store, newest first, each with a small
 * thumbnail, for the upload-video grid.
 */
public class LocalVideoLoader {

    private LocalVideoLoader() {
    }

    /** The device's mp4 videos, newest first; null when the media store can't be read. */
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
        if (cursor == null) {
            return null;
        }
        ArrayList<VideoBean> videos = new ArrayList<>();
        try {
            int idColumn = cursor.getColumnIndex(MediaStore.Video.Media._ID);
            int dataColumn = cursor.getColumnIndex(MediaStore.Video.Media.DATA);
            while (cursor.moveToNext()) {
                String path = cursor.getString(dataColumn);
                if (path == null || !new File(path).exists()) {
                    continue;
                }
                Bitmap thumb = MediaStore.Video.Thumbnails.getThumbnail(resolver,
                        cursor.getLong(idColumn), MediaStore.Video.Thumbnails.MINI_KIND, null);
                videos.add(new VideoBean(path, thumb));
            }
        } finally {
            cursor.close();
        }
        return videos;
    }
}
