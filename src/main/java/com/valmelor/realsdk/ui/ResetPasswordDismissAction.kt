/*
 * An RxJava Action that dismisses the LoadingDialog it was constructed with each time it runs.
 */
package com.valmelor.realsdk.ui

import valmelor.mobile.framework.dialog.LoadingDialog
import io.reactivex.functions.Action

class ResetPasswordDismissAction(
        private val dialog: LoadingDialog
) : Action {

    override fun run() {
        dialog.dismiss()
    }

}
