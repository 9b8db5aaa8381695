/*
 * Saves games into the game table and reads them back in save order, with the hidden ones
 * optionally left out. The table is unique on its id column, and every method locks the single
 * instance, so writes and reads do not overlap.
 */
package com.draledex.game.user;

import android.content.Context;
import android.database.Cursor;

import com.draledex.game.beans.GameModel;

import java.util.ArrayList;

/**
 * Games from the base_game reply (one row per game id), offered when creating a room or uploading
 * a video.
 */
public class GameDao {

    private static GameDao instance;

    private final DbHelper db;

    private GameDao(DbHelper db) {
        this.db = db;
    }

    public static synchronized GameDao getInstance(Context context) {
        if (instance == null) {
            instance = new GameDao(DbHelper.getInstance(context));
        }
        return instance;
    }

    /** Stores a game; a game with the same id is replaced. */
    public synchronized void save(GameModel game) {
        // A replaced game gets a new _id, so it moves to the end of the save order.
        db.getWritableDatabase().insert(DbHelper.TABLE_GAME, null,
                DbHelper.GAME_COLUMNS.toValues(game));
    }

    /**
     * The stored games in the order they were saved. With onlyShown, games marked able_show
     * "false" (such as the "全部" entry) are left out.
     */
    public synchronized ArrayList<GameModel> queryGames(boolean onlyShown) {
        ArrayList<GameModel> games = new ArrayList<>();
        // The IS NULL test is needed because NULL<>'false' evaluates to NULL in SQL, which would
        // drop games that have no able_show value. Example: able_show "false" is left out, while
        // "true" or NULL is kept.
        Cursor cursor = onlyShown
                ? db.getReadableDatabase().query(DbHelper.TABLE_GAME, null,
                "able_show IS NULL OR able_show<>?", new String[]{"false"}, null, null, "_id ASC")
                : db.getReadableDatabase().query(DbHelper.TABLE_GAME, null, null, null, null, null,
                "_id ASC");
        try {
            while (cursor.moveToNext()) {
                games.add(DbHelper.GAME_COLUMNS.fromCursor(cursor));
            }
        } finally {
            cursor.close();
        }
        return games;
    }

    public synchronized void deleteAll() {
        db.getWritableDatabase().delete(DbHelper.TABLE_GAME, null, null);
    }
}
