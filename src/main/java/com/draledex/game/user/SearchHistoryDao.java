/*
 * Writes keyword and content pairs into the search_history table and returns the contents newest
 * first. The keyword column is UNIQUE ON CONFLICT REPLACE and queryAll sorts by _id descending;
 * together they give the move-to-front order, with no code here doing it.
 */
package com.draledex.game.user;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

/**
 * Search keywords the user entered: newest first, each keyword once (searching it again moves it
 * to the front).
 */
public class SearchHistoryDao {

    private static SearchHistoryDao instance;

    private final DbHelper db;

    private SearchHistoryDao(DbHelper db) {
        this.db = db;
    }

    public static synchronized SearchHistoryDao getInstance(Context context) {
        if (instance == null) {
            instance = new SearchHistoryDao(DbHelper.getInstance(context));
        }
        return instance;
    }

    /** Stores a search: keyword is the entry's key, content the text shown for it. */
    public synchronized void save(String keyword, String content) {
        ContentValues values = new ContentValues();
        values.put("keyword", keyword);
        values.put("content", content);
        // Example: saving "abc" again deletes its old row and inserts one with a larger _id, so it
        // comes first. A null keyword never conflicts, because SQLite treats NULLs as distinct, so
        // each such save adds a row.
        db.getWritableDatabase().insert(DbHelper.TABLE_SEARCH_HISTORY, null, values);
    }

    /** The stored searches' texts, newest first. */
    public synchronized List<String> queryAll() {
        List<String> list = new ArrayList<>();
        Cursor cursor = db.getReadableDatabase().query(DbHelper.TABLE_SEARCH_HISTORY,
                new String[]{"content"}, null, null, null, null, "_id DESC");
        try {
            while (cursor.moveToNext()) {
                list.add(cursor.getString(0));
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    public synchronized void deleteAll() {
        db.getWritableDatabase().delete(DbHelper.TABLE_SEARCH_HISTORY, null, null);
    }
}
