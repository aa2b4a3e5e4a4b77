package com.valmelor.realsdk.ui

import valmelor.mobile.support.rxjava.functions.Consumer

/**
 * Swallows every Throwable, so failures leave no trace from here.
 */
object DisableMobileLoginGetCodeButtonErrorHandler : Consumer<Throwable> {

    override fun accept(t: Throwable) {

    }

}
