package com.valmelor.realsdk.ui

import valmelor.mobile.support.rxjava.functions.Consumer

/**
 * Any Throwable passed in is ignored, with nothing rethrown or logged.
 */
object DiasbleRestPasswordButtonErrorHandler : Consumer<Throwable> {

    override fun accept(t: Throwable) {

    }

}
