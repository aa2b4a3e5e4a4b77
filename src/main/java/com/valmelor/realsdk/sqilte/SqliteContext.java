/*
 * Wraps an Android Context so that databases opened through it are kept as files under one
 * directory on external storage, not the app's private database folder. Both openOrCreateDatabase
 * overloads find the file through getDatabasePath, which builds the path and creates missing
 * parent folders before the open.
 */
package com.valmelor.realsdk.sqilte;

import android.content.Context;
import android.content.ContextWrapper;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import java.io.File;

public class SqliteContext extends ContextWrapper{

	/**
	 * Built once when the class loads and ends with a separator, so a database name can be
	 * appended directly.
	 */
	private static final String baseDirectory;
	static {
		baseDirectory = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator +
				"XKSDK" + File.separator;
	}

    public SqliteContext(Context base) {
        super(base);
    }

    @Override
    public File getDatabasePath(String name) {
    	File db = new File(baseDirectory + name);
    	if (!db.getParentFile().exists()) {
            db.getParentFile().mkdirs();
        }
    	return db;
    }

    @Override
    public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory) {
        // Delegates to the four-argument overload, passing a null error handler.
        return openOrCreateDatabase(name, mode, factory, null);
    }

    /*
    * Opens the database under the shared external directory; mode, factory and error handler are not used.
    * */
    @Override
    public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory, DatabaseErrorHandler errorHandler) {
        return SQLiteDatabase.openOrCreateDatabase(getDatabasePath(name), null);
    }
}
