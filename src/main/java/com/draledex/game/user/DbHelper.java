/*
 * Owns the single SQLite database file and builds every table on first open: five from bean
 * classes through BeanColumns, and the search history by hand. The DAOs share this one helper
 * through getInstance. They reach their tables by the TABLE_ names and use the column mappers both
 * to write rows and to read them.
 */
package com.draledex.game.user;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.draledex.game.beans.BannerModel;
import com.draledex.game.beans.BaseGift;
import com.draledex.game.beans.DownLoadModel;
import com.draledex.game.beans.GameModel;
import com.draledex.game.beans.MyUserInfo;

/**
 * The app's local database: the logged-in user, the guest account, and the banners, games, gifts,
 * downloads and search keywords cached from the server. One table per DAO.
 */
class DbHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "draledex_game.db";
    /**
     * Raising this makes the next open run onUpgrade, which drops and recreates every table.
     */
    private static final int DB_VERSION = 1;

    static final String TABLE_USER_INFO = "user_info";
    static final String TABLE_GUEST_INFO = "guest_info";
    static final String TABLE_BANNER = "banner";
    static final String TABLE_GAME = "game";
    static final String TABLE_GIFT = "gift";
    static final String TABLE_DOWNLOAD = "download";
    static final String TABLE_SEARCH_HISTORY = "search_history";

    static final BeanColumns<MyUserInfo> USER_COLUMNS = new BeanColumns<>(MyUserInfo.class);
    static final BeanColumns<BannerModel> BANNER_COLUMNS = new BeanColumns<>(BannerModel.class);
    static final BeanColumns<GameModel> GAME_COLUMNS = new BeanColumns<>(GameModel.class);
    static final BeanColumns<BaseGift> GIFT_COLUMNS = new BeanColumns<>(BaseGift.class);
    static final BeanColumns<DownLoadModel> DOWNLOAD_COLUMNS = new BeanColumns<>(DownLoadModel.class);

    private static DbHelper instance;

    /**
     * Created only once; later calls ignore their Context, and the helper keeps the application
     * context where one exists, so it does not hold on to an Activity.
     */
    static synchronized DbHelper getInstance(Context context) {
        if (instance == null) {
            // The application context may still be null while the Application attaches.
            Context app = context.getApplicationContext();
            instance = new DbHelper(app != null ? app : context);
        }
        return instance;
    }

    private DbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The user and guest tables have no unique column; InfoDao keeps each at one row by
        // deleting before every insert.
        db.execSQL(USER_COLUMNS.createTable(TABLE_USER_INFO, null));
        db.execSQL(USER_COLUMNS.createTable(TABLE_GUEST_INFO, null));
        db.execSQL(BANNER_COLUMNS.createTable(TABLE_BANNER, null));
        // Unique columns make a second save of the same game id, gift_id or url replace the
        // earlier row, and the replacement gets a new, larger _id.
        db.execSQL(GAME_COLUMNS.createTable(TABLE_GAME, "id"));
        db.execSQL(GIFT_COLUMNS.createTable(TABLE_GIFT, "gift_id"));
        db.execSQL(DOWNLOAD_COLUMNS.createTable(TABLE_DOWNLOAD, "url"));
        db.execSQL("CREATE TABLE " + TABLE_SEARCH_HISTORY + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " keyword TEXT UNIQUE ON CONFLICT REPLACE, content TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Everything here is a cache of server data (the accounts are fetched again on start).
        for (String table : new String[]{TABLE_USER_INFO, TABLE_GUEST_INFO, TABLE_BANNER, TABLE_GAME,
                TABLE_GIFT, TABLE_DOWNLOAD, TABLE_SEARCH_HISTORY}) {
            db.execSQL("DROP TABLE IF EXISTS " + table);
        }
        onCreate(db);
    }
}
