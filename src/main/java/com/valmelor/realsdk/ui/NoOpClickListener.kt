/*
 * One shared instance can serve every view, and a null view is accepted.
 */
package com.valmelor.realsdk.ui

import android.view.View

/**
 * Clicks routed to this listener have no effect at all.
 */
object NoOpClickListener : View.OnClickListener {

    override fun onClick(v: View?) {

    }

}
