/*
 * Adds two account updates on top of SqliteOld, which it opens through a SqliteContext built
 * around the given context. Both updates are parameterised UPDATE statements run on the writable
 * database.
 */
package com.valmelor.realsdk.db;

import android.content.Context;

import com.valmelor.realsdk.sqilte.SqliteContext;
import com.valmelor.realsdk.sqilte.SqliteOld;

/**
 * The older SDK's account database: sdk.bin's account_table in the shared XKSDK folder, the file
 * the main SDK copies its saved accounts from.
 */
public class SqliteHelper extends SqliteOld {

    public SqliteHelper(Context context) {
        super(new SqliteContext(context));
    }

    public void updatePassword(String uuid, String password) {
        // Arguments bind in order, password then uuid. If no row has that uuid, nothing changes
        // and nothing is reported.
        getWritableDatabase().execSQL("UPDATE account_table SET password=? WHERE uuid=?", new Object[]{password, uuid});
    }

    public void updateMobile(String oldMobile, String newMobile) {
        // Every row with the old mobile gets the new one, so duplicate rows change together.
        getWritableDatabase().execSQL("UPDATE account_table SET mobile=? WHERE mobile=?", new Object[]{newMobile, oldMobile});
    }
}
