/*
 * Reads the "auto" column of the current cursor row and yields true only for the exact text
 * "true"; a null or empty value gives false.
 */
package com.valmelor.realsdk.extensions

import android.database.Cursor
import android.text.TextUtils
import io.reactivex.functions.Function

object AutoLoginMapper : Function<Cursor, Boolean> {
    override fun apply(cursor: Cursor): Boolean {
        val string = cursor.getString(cursor.getColumnIndexOrThrow("auto"))
        return !TextUtils.isEmpty(string) && string == "true"
    }
}
