/*
 * Adapts a LoadingDialog to io.reactivex Action, so a stream's callback can close it.
 */
package com.valmelor.realsdk.ui

import valmelor.mobile.framework.dialog.LoadingDialog
import io.reactivex.functions.Action

/**
 * Each run call dismisses the LoadingDialog passed to the constructor.
 */
class ResetPasswordGetCodeDismissAction(
        private val dialog: LoadingDialog
) : Action {

    override fun run() {
        dialog.dismiss()
    }

}
