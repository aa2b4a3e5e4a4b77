/*
 * A single shared instance serves every RxJava 2 call that demands an Action but needs no work.
 */
package com.valmelor.realsdk.ui

import io.reactivex.functions.Action

/**
 * Does nothing when run, so it fits wherever an Action is required.
 */
object NoOpAction : Action {

    override fun run() {

    }

}
