/*
 * Backs Observable.create with one fixed Game. Every subscription gets the same instance, so
 * operators that wait for completion, such as toList, never finish.
 */
package com.valmelor.realsdk.ui

import com.valmelor.realsdk.sql.Game
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

/**
 * Emits the given game once and never completes or signals an error.
 */
class ShowAutoPageOnSubscribe(
        private val game: Game
) : ObservableOnSubscribe<Game> {

    override fun subscribe(emitter: ObservableEmitter<Game>) {
        emitter.onNext(game)
    }

}
