package com.valmelor.realsdk.ui

import valmelor.mobile.support.rxjava.functions.Action

/**
 * Does nothing when run, so it fits wherever an Action is required.
 */
object PostLogin6Action : Action {

    override fun run() {

    }

}
