/*
 * Keeps one user row in the table it is bound to: save replaces all rows inside a transaction, and
 * query reads the newest row. getInstance binds to user_info, while GuestInfoDao builds a second
 * instance for guest_info through the package-private constructor.
 */
package com.draledex.game.user;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.draledex.game.beans.MyUserInfo;

/**
 * The logged-in user's info (one row). query() gives null when nobody is logged in.
 */
public class InfoDao {

    private static InfoDao instance;

    private final DbHelper db;
    private final String table;

    /**
     * Package-private, so that only classes in this package can bind it to another table.
     */
    InfoDao(DbHelper db, String table) {
        this.db = db;
        this.table = table;
    }

    public static synchronized InfoDao getInstance(Context context) {
        if (instance == null) {
            instance = new InfoDao(DbHelper.getInstance(context), DbHelper.TABLE_USER_INFO);
        }
        return instance;
    }

    /** Stores the user info in place of the one stored before. */
    public synchronized void save(MyUserInfo info) {
        SQLiteDatabase w = db.getWritableDatabase();
        // The delete and the insert commit together, so a reader never sees the table empty
        // between them.
        w.beginTransaction();
        try {
            w.delete(table, null, null);
            w.insert(table, null, DbHelper.USER_COLUMNS.toValues(info));
            w.setTransactionSuccessful();
        } finally {
            w.endTransaction();
        }
    }

    /** The stored user info, or null when there is none. */
    public synchronized MyUserInfo query() {
        // Ordering by _id DESC with limit 1 picks the latest insert if more than one row exists.
        Cursor cursor = db.getReadableDatabase().query(table, null, null, null, null, null,
                "_id DESC", "1");
        try {
            return cursor.moveToFirst() ? DbHelper.USER_COLUMNS.fromCursor(cursor) : null;
        } finally {
            cursor.close();
        }
    }

    /** Forgets the stored user info. */
    public synchronized void deleteAll() {
        db.getWritableDatabase().delete(table, null, null);
    }
}
