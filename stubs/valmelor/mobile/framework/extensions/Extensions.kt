package valmelor.mobile.framework.extensions

import android.content.res.Resources

/**
 * Stand-in for the host framework's extensions: dp to pixels.
 */
fun Int.toPx(): Int = (this * Resources.getSystem().displayMetrics.density + 0.5f).toInt()
