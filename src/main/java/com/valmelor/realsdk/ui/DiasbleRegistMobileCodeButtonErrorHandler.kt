/*
 * An RxJava error consumer that accepts any Throwable and ignores it.
 */
package com.valmelor.realsdk.ui

import io.reactivex.functions.Consumer

object DiasbleRegistMobileCodeButtonErrorHandler : Consumer<Throwable> {

    override fun accept(t: Throwable) {

    }

}
