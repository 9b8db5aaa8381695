/*
 * Writes banners into the banner table through the shared DbHelper and reads them back by type.
 * Every method is synchronized on the single instance, so a save, a query and a clear never
 * interleave inside this DAO.
 */
package com.draledex.game.user;

import android.content.Context;
import android.database.Cursor;

import com.draledex.game.beans.BannerModel;

import java.util.ArrayList;

/**
 * Banners from the base_game reply, kept for the splash ad and the header carousels. type tells
 * where a banner shows ("1" … "5").
 */
public class BannerDao {

    private static BannerDao instance;

    private final DbHelper db;

    private BannerDao(DbHelper db) {
        this.db = db;
    }

    /**
     * Creates the one instance on the first call; only that first Context reaches
     * DbHelper.getInstance.
     */
    public static synchronized BannerDao getInstance(Context context) {
        if (instance == null) {
            instance = new BannerDao(DbHelper.getInstance(context));
        }
        return instance;
    }

    /**
     * The banner table has no unique column, so each save adds a row, even for a banner saved
     * before; such duplicates stay until deleteAll.
     */
    public synchronized void save(BannerModel banner) {
        db.getWritableDatabase().insert(DbHelper.TABLE_BANNER, null,
                DbHelper.BANNER_COLUMNS.toValues(banner));
    }

    /** The banners of one type in the order they were saved; empty when there are none. */
    public synchronized ArrayList<BannerModel> queryByType(String type) {
        ArrayList<BannerModel> banners = new ArrayList<>();
        // A null type returns the empty list without touching the database.
        if (type == null) {
            return banners;
        }
        Cursor cursor = db.getReadableDatabase().query(DbHelper.TABLE_BANNER, null, "type=?",
                new String[]{type}, null, null, "_id ASC");
        try {
            while (cursor.moveToNext()) {
                banners.add(DbHelper.BANNER_COLUMNS.fromCursor(cursor));
            }
        } finally {
            cursor.close();
        }
        return banners;
    }

    public synchronized void deleteAll() {
        db.getWritableDatabase().delete(DbHelper.TABLE_BANNER, null, null);
    }
}
