/*
 * Turns picked and captured media into files the app can read. getPathFromUri resolves a gallery
 * or document URI to a file system path, createTempMediaFile reserves a file for a camera capture,
 * and decodeSampled loads a picture without allocating its full resolution. URI resolution
 * dispatches on scheme and document authority, and every content lookup goes through
 * queryDataColumn, which always closes its cursor.
 */
package com.draledex.game.utils;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Files for picked and captured media: the path behind a gallery URI, a fresh file for the
 * camera to write a photo into, and a picture decoded at a bounded size.
 */
public class FileUtils {

    /** Kind of media file to create. */
    public enum MediaType {
        IMG
    }

    private FileUtils() {
    }

    /**
     * A new empty file in the public pictures folder, named after the current time, for the camera
     * to fill. Null when the folder can't be made or written.
     */
    public static File createTempMediaFile(MediaType type) {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // mkdirs runs only when the folder is absent, and a failed create ends in null.
        if (dir == null || (!dir.exists() && !dir.mkdirs())) {
            return null;
        }
        // Locale.US keeps the digits ASCII whatever the device language.
        String stamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        try {
            // createTempFile adds a unique part between prefix and suffix, so two captures in the
            // same second still get distinct files; the file is created empty on disk.
            return File.createTempFile("IMG_" + stamp + "_", ".jpg", dir);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * The file system path of a picked item: file URIs give their path, content URIs (media store,
     * documents provider) are looked up in the "_data" column. Null when no path is known.
     */
    public static String getPathFromUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        // A URI with no scheme is taken as a bare path.
        if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
            return uri.getPath();
        }
        // Document URIs exist only from KitKat on, so older releases skip straight to the plain
        // content lookup.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && DocumentsContract.isDocumentUri(context, uri)) {
            String authority = uri.getAuthority();
            String docId = DocumentsContract.getDocumentId(uri);
            if ("com.android.externalstorage.documents".equals(authority)) {
                // The id is "volume:relative path", e.g. "primary:DCIM/a.jpg" gives the primary
                // external storage folder plus "/DCIM/a.jpg"; other volumes give null.
                String[] parts = docId.split(":");
                if (parts.length > 1 && "primary".equalsIgnoreCase(parts[0])) {
                    return Environment.getExternalStorageDirectory() + "/" + parts[1];
                }
                return null;
            }
            if ("com.android.providers.downloads.documents".equals(authority)) {
                // A "raw:" id already holds the path after its four-character prefix.
                if (docId.startsWith("raw:")) {
                    return docId.substring(4);
                }
                try {
                    Uri contentUri = ContentUris.withAppendedId(
                            Uri.parse("content://downloads/public_downloads"), Long.parseLong(docId));
                    return queryDataColumn(context, contentUri, null, null);
                } catch (NumberFormatException e) {
                    return null;
                }
            }
            if ("com.android.providers.media.documents".equals(authority)) {
                String[] parts = docId.split(":");
                if (parts.length < 2) {
                    return null;
                }
                Uri contentUri;
                // The type prefix picks the media collection, and the part after the colon is
                // matched against _ID, e.g. "image:42" queries the images table for _id 42.
                if ("image".equals(parts[0])) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(parts[0])) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(parts[0])) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                } else {
                    return null;
                }
                return queryDataColumn(context, contentUri, MediaStore.MediaColumns._ID + "=?",
                        new String[]{parts[1]});
            }
            return null;
        }
        if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            return queryDataColumn(context, uri, null, null);
        }
        return null;
    }

    private static String queryDataColumn(Context context, Uri uri, String selection, String[] args) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri,
                    new String[]{MediaStore.MediaColumns.DATA}, selection, args, null);
            // Only the first row is read; an empty result or a missing column gives null.
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                return index < 0 ? null : cursor.getString(index);
            }
            return null;
        } catch (RuntimeException e) {
            // A provider that has no "_data" column or refuses the query.
            return null;
        } finally {
            // The finally closes the cursor on every way out, including the returns inside the
            // try.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /** Decodes the picture at path with at most maxSide pixels on its longer side; null when it is no picture. */
    public static Bitmap decodeSampled(String path, int maxSide) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        // With inJustDecodeBounds only the size is read and no pixels are allocated; an unreadable
        // or non-image file leaves the sizes at or below zero.
        BitmapFactory.decodeFile(path, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return null;
        }
        int sample = 1;
        // The sample doubles until the longer side fits, e.g. 4000x3000 with maxSide 1000 tries
        // 4000, 2000 and 1000, stops at 4, and decodes about 1000x750.
        while (Math.max(bounds.outWidth, bounds.outHeight) / sample > maxSide) {
            sample *= 2;
        }
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, opts);
    }
}
