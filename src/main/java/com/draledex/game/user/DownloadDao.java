/*
 * Records downloads in the download table through the shared DbHelper; this DAO only saves, and
 * the unique url column keeps one row per address.
 */
package com.draledex.game.user;

import android.content.Context;

import com.draledex.game.beans.DownLoadModel;

/**
 * The games and files the user started downloading (name, icon, address), one row per address.
 */
public class DownloadDao {

    private static DownloadDao instance;

    private final DbHelper db;

    private DownloadDao(DbHelper db) {
        this.db = db;
    }

    public static synchronized DownloadDao getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadDao(DbHelper.getInstance(context));
        }
        return instance;
    }

    /** Records a download; a download of the same address is replaced. */
    public synchronized void save(DownLoadModel model) {
        // Replacing deletes the old row and inserts a new one, so the download gets a fresh _id.
        db.getWritableDatabase().insert(DbHelper.TABLE_DOWNLOAD, null,
                DbHelper.DOWNLOAD_COLUMNS.toValues(model));
    }
}
