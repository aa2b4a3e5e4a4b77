/*
 * Helpers around the user_v2 table in YDelegateSdk's shared mSqlite database, plus input and
 * display utilities for account screens. Every database helper asserts that mSqlite is non-null,
 * so it must be set before any of them runs. account turns rows into Game objects, while delete
 * and getPassword act on a single uuid and turn errors into false or an empty string. editFilter
 * and hide shape what the user types and sees.
 */
package com.valmelor.realsdk.extensions

import android.content.Context
import android.text.InputFilter
import android.text.TextUtils
import android.text.method.DigitsKeyListener
import com.valmelor.realsdk.YDelegateSdk
import com.valmelor.realsdk.dialog.AccountsDialog
import com.valmelor.realsdk.sql.Game
import valmelor.mobile.framework.configuration.Configuration
import io.reactivex.Observable

/**
 * Rows for the given uuid come first, then rows for this game's VALMELOR_ID, then newest by time,
 * because a true comparison sorts as 1 under desc.
 */
fun AccountsDialog.account(uuid: String): Observable<List<Game>> {
    val sqlite = YDelegateSdk.delegate().mSqlite!!
    return sqlite.createQuery(
        "user_v2",
        "select * from user_v2 order by uuid=? desc,gid=? desc,time desc",
        uuid,
        Configuration.impl().getInt("VALMELOR_ID").toString()
    ).mapToList { cursor -> Game().fromCursor(cursor) }
}

/**
 * Any exception during the delete is printed and reported as false; deleting a uuid that has no
 * row still returns true.
 */
fun AccountsDialog.delete(uuid: String) = try {
    val sql = "delete from user_v2 where uuid=?"
    YDelegateSdk.delegate().mSqlite!!.writableDatabase.execSQL(sql, arrayOf(uuid))
    true
} catch (e: Exception) {
    e.printStackTrace()
    false
}

/**
 * The length filter caps input at length characters, and the listener accepts only the characters
 * in digits while reporting type as its input type.
 */
fun Context.editFilter(digits: String, length: Int, type: Int): Array<InputFilter> =
    arrayOf(
        InputFilter.LengthFilter(length),
        object : DigitsKeyListener() {
            override fun getAcceptedChars(): CharArray = digits.toCharArray()
            override fun getInputType(): Int = type
        })

fun String.getPassword(): String {
    try {
        val sqlite = YDelegateSdk.delegate().mSqlite!!
        // Only the first matching row's pawd column is returned; no row, or any error such as a
        // missing column, falls through to the empty string at the end.
        sqlite.readableDatabase.rawQuery("select * from user_v2 where uuid=?", arrayOf(this)).use { cursor ->
            if (cursor.moveToNext()) return cursor.getString(cursor.getColumnIndexOrThrow("pawd"))
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
    return ""
}

fun String.hide(): String {
    var result = this
    // Masks only 11-character strings that parse as a Long, so "12345678901" becomes
    // "123****8901"; a failed parse is swallowed and anything else comes back unchanged.
    if (TextUtils.isEmpty(this) || this.length != 11) return result
    try {
        this.toLong()
        result = this.substring(0, 3) + "****" + this.substring(7, 11)
    } catch (e: Exception) {
    }
    return result
}
