/*
 * Stores the guest account by delegating to its own InfoDao bound to the guest_info table, so the
 * guest row lives apart from the logged-in user and is saved the same one-row, delete-then-insert
 * way.
 */
package com.draledex.game.user;

import android.content.Context;

import com.draledex.game.beans.MyUserInfo;

/**
 * The guest account the app gets on first start (one row, same fields as the user info).
 * query() gives null when no guest account is stored.
 */
public class GuestInfoDao {

    private static GuestInfoDao instance;

    private final InfoDao rows;

    private GuestInfoDao(DbHelper db) {
        // This copy is not the InfoDao singleton, so it locks separately from the user table's
        // instance.
        rows = new InfoDao(db, DbHelper.TABLE_GUEST_INFO);
    }

    public static synchronized GuestInfoDao getInstance(Context context) {
        if (instance == null) {
            instance = new GuestInfoDao(DbHelper.getInstance(context));
        }
        return instance;
    }

    /** Stores the guest account in place of the one stored before. */
    public void save(MyUserInfo info) {
        rows.save(info);
    }

    /** The stored guest account, or null when there is none. */
    public MyUserInfo query() {
        return rows.query();
    }

    public void deleteAll() {
        rows.deleteAll();
    }
}
