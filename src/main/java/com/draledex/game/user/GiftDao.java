/*
 * Caches gifts in the gift table, which is unique on gift_id, and reads them back either all in
 * display order or one by id. Every method locks the single instance, so saves, clears and reads
 * never run at once.
 */
package com.draledex.game.user;

import android.content.Context;
import android.database.Cursor;

import com.draledex.game.beans.BaseGift;

import java.util.ArrayList;

/**
 * The gift list from the server (one row per gift_id), with the member/guard gifts' remaining
 * free counts kept up to date locally.
 */
public class GiftDao {

    private static GiftDao instance;

    private final DbHelper db;

    private GiftDao(DbHelper db) {
        this.db = db;
    }

    public static synchronized GiftDao getInstance(Context context) {
        if (instance == null) {
            instance = new GiftDao(DbHelper.getInstance(context));
        }
        return instance;
    }

    /** Stores a gift; the gift with the same gift_id is replaced. */
    public synchronized void save(BaseGift gift) {
        // The replacement gets a new _id, so a re-saved gift moves behind the others with the same
        // sort value.
        db.getWritableDatabase().insert(DbHelper.TABLE_GIFT, null,
                DbHelper.GIFT_COLUMNS.toValues(gift));
    }

    /** All gifts, by their sort value, then in the order saved. */
    public synchronized ArrayList<BaseGift> queryAll() {
        ArrayList<BaseGift> gifts = new ArrayList<>();
        // The sort column exists only because BaseGift has a public field named sort; renaming
        // that field breaks this query.
        Cursor cursor = db.getReadableDatabase().query(DbHelper.TABLE_GIFT, null, null, null, null,
                null, "sort ASC, _id ASC");
        try {
            while (cursor.moveToNext()) {
                gifts.add(DbHelper.GIFT_COLUMNS.fromCursor(cursor));
            }
        } finally {
            cursor.close();
        }
        return gifts;
    }

    /** The gift with this id, or null. */
    public synchronized BaseGift queryById(String giftId) {
        // A null id returns null without a query.
        if (giftId == null) {
            return null;
        }
        Cursor cursor = db.getReadableDatabase().query(DbHelper.TABLE_GIFT, null, "gift_id=?",
                new String[]{giftId}, null, null, null, "1");
        try {
            return cursor.moveToFirst() ? DbHelper.GIFT_COLUMNS.fromCursor(cursor) : null;
        } finally {
            cursor.close();
        }
    }

    public synchronized void deleteAll() {
        db.getWritableDatabase().delete(DbHelper.TABLE_GIFT, null, null);
    }
}
