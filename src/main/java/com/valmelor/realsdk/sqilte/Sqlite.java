/*
 * Opens the newer SDK database file and copies accounts from the older database into it. onCreate
 * builds all four tables on first open and records that in a static flag. init reads every
 * account_table row through a SqliteOld helper, maps each row into a Game record and inserts it
 * into user_v2. The flag turns true only after a database open triggers onCreate, so it should be
 * read after the database has been opened.
 */
package com.valmelor.realsdk.sqilte;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;
import android.util.Log;

import com.valmelor.realsdk.sql.Game;

import java.io.File;

public class Sqlite extends SQLiteOpenHelper {
    private final static String sdkDir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "XKSDK" + File.separator;
    /**
     * Static, so every instance shares it; it stays false until onCreate runs in this process.
     */
    private static boolean firstCreate = false;

    public Sqlite(Context context) {
        // Version 400 of the file sdk2.bin; onCreate runs only when that file does not yet exist.
        super(context, "sdk2.bin", null, 400);
    }

    public boolean isFirstCreate(SqliteOld sqliteOld) {
        return firstCreate;
    }

    private final String accountTableSql = "CREATE TABLE IF NOT EXISTS account_table (id INTEGER PRIMARY KEY AUTOINCREMENT,uuid text UNIQUE,usid text,unid text,mobile text,password text,game text)";
    private final String gameTableSql = "CREATE TABLE IF NOT EXISTS game_table (id INTEGER PRIMARY KEY AUTOINCREMENT,uuid text,appid text,auto text)";


    private final String userTableSql = "CREATE TABLE IF NOT EXISTS user_v2 (id INTEGER PRIMARY KEY AUTOINCREMENT,uuid TEXT UNIQUE,unid TEXT,mobile TEXT,token TEXT,pawd TEXT,game TEXT,gid TEXT,time BIGINT DEFAULT (0),auto BOOLEAN DEFAULT true,extra1 TEXT,extra2 TEXT,extra3 TEXT,extra4 TEXT,extra5 TEXT)";
    private final String gameTableV2Sql = "CREATE TABLE IF NOT EXISTS game_table_v2 (id INTEGER PRIMARY KEY AUTOINCREMENT,appid text UNIQUE,auto text)";

    public void init(SqliteOld sqliteOld) {
        Cursor cursor = null;
        try {
            SQLiteDatabase db = sqliteOld.getReadableDatabase();
            // Opening the old helper creates its tables if its file is new, so this query then
            // returns no rows rather than failing.
            cursor = db.rawQuery("select * from account_table", new String[0]);
            while (cursor.moveToNext()) {
                String password = cursor.getString(cursor.getColumnIndexOrThrow("password"));
                Game user = new Game()
                        .setUserId(cursor.getString(cursor.getColumnIndexOrThrow("uuid")))
                        .setUserName(cursor.getString(cursor.getColumnIndexOrThrow("unid")))
                        .setMobile(cursor.getString(cursor.getColumnIndexOrThrow("mobile")))
                        .setPassword(password)
                        .setUserToken(cursor.getString(cursor.getColumnIndexOrThrow("usid")))
                        .setGameName(cursor.getString(cursor.getColumnIndexOrThrow("game")))
                        .setAutoLogin("true")
                        .setTime(0L).setGameId("-1");
                // uuid is UNIQUE in user_v2, so an account that was already migrated makes insert
                // return -1, and the loop moves on to the next row.
                getWritableDatabase().insert("user_v2", null, user.toContentValue());
            }
        } catch (Exception e) {

        } finally {
            if (cursor != null) cursor.close();
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.e("TAG", "onCreate");
        firstCreate = true;
        db.execSQL(accountTableSql);
        db.execSQL(gameTableSql);

        db.execSQL(userTableSql);
        db.execSQL(gameTableV2Sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

    }
}
