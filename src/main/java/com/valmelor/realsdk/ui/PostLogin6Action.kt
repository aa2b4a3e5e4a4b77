package com.valmelor.realsdk.ui

import io.reactivex.functions.Action

/**
 * Does nothing when run, so it fits wherever an Action is required.
 */
object PostLogin6Action : Action {

    override fun run() {

    }

}
