/*
 * Passed as onError, it keeps RxJava 2 from treating an error as unhandled.
 */
package com.valmelor.realsdk.ui

import io.reactivex.functions.Consumer

/**
 * Ignores every error it receives, with nothing rethrown or logged.
 */
object ShowAutoPageErrorHandler : Consumer<Throwable> {

    override fun accept(t: Throwable) {

    }

}
