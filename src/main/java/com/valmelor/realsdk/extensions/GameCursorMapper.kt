/*
 * Turns each cursor row into a Game by delegating to Game.fromCursor.
 */
package com.valmelor.realsdk.extensions

import android.database.Cursor
import com.valmelor.realsdk.sql.Game
import io.reactivex.functions.Function

object GameCursorMapper : Function<Cursor, Game> {
    override fun apply(cursor: Cursor): Game = Game().fromCursor(cursor)
}
