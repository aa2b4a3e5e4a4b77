/*
 * Lets an RxJava 2 operator that takes an Action close the loading dialog.
 */
package com.valmelor.realsdk.ui

import valmelor.mobile.framework.dialog.LoadingDialog
import io.reactivex.functions.Action

/**
 * Dismisses the dialog given at construction each time run is called.
 */
class RegistMobileCodeDismissAction(
        private val dialog: LoadingDialog
) : Action {

    override fun run() {
        dialog.dismiss()
    }

}
