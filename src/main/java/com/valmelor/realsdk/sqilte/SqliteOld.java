/*
 * Opens the older SDK database file sdk.bin at version 410. When the file is first made, onCreate
 * creates account_table and game_table and flags the first run. Sqlite.init reads account_table
 * through this helper to migrate accounts.
 */
package com.valmelor.realsdk.sqilte;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 数据库
 */
public class SqliteOld extends SQLiteOpenHelper {

    private final String accountTableSql =  "CREATE TABLE IF NOT EXISTS account_table " +
            "(id INTEGER PRIMARY KEY AUTOINCREMENT," +
            "uuid text UNIQUE," +
            "usid text," +
            "unid text," +
            "mobile text," +
            "password text," +
            "game text)";
    private final String gameTableSql =  "CREATE TABLE IF NOT EXISTS game_table " +
            "(id INTEGER PRIMARY KEY AUTOINCREMENT," +
            "uuid text," +
            "appid text," +
            "auto text)";
    private final String userTableSql =  "CREATE TABLE IF NOT EXISTS user_v2 " +
            "(id INTEGER PRIMARY KEY AUTOINCREMENT," +
            "uuid TEXT UNIQUE," +
            "unid TEXT," +
            "mobile TEXT," +
            "token TEXT," +
            "pawd TEXT," +
            "game TEXT," +
            "gid TEXT," +
            "time BIGINT DEFAULT (0)," +// 时间戳
            "auto BOOLEAN DEFAULT true," +// 自动登录
            "extra1 TEXT," +
            "extra2 TEXT," +
            "extra3 TEXT," +
            "extra4 TEXT," +
            "extra5 TEXT)";
    private final String gameTableV2Sql =  "CREATE TABLE IF NOT EXISTS game_table_v2 " +
            "(id INTEGER PRIMARY KEY AUTOINCREMENT," +
            "appid text UNIQUE," +
            "auto text)";

    public SqliteOld(Context context) {
        super(context, "sdk.bin", null, 410);
    }

    /**
     * Per-instance flag, set only when onCreate runs for a new file; it stays false after opening
     * an existing one.
     */
    private boolean firstRun;

    public boolean isFirstRun() {
        return firstRun;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        firstRun = true;

        // Only these two tables are created here; Sqlite makes user_v2 and game_table_v2 in its
        // own file.
        db.execSQL(accountTableSql);
        db.execSQL(gameTableSql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * The empty body means a file with a higher version opens without the default downgrade
     * exception, and its data is kept as it is.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
