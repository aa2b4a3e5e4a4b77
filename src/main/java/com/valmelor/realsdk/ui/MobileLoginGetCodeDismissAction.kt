/*
 * Wraps one LoadingDialog as an RxJava 2 Action, so any operator that takes an Action can close
 * it.
 */
package com.valmelor.realsdk.ui

import valmelor.mobile.framework.dialog.LoadingDialog
import io.reactivex.functions.Action

/**
 * Closes the held LoadingDialog whenever run is invoked.
 */
class MobileLoginGetCodeDismissAction(
        private val dialog: LoadingDialog
) : Action {

    override fun run() {
        dialog.dismiss()
    }

}
