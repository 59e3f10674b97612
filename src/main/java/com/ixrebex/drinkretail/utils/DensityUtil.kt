/*
 * Converts dp to whole pixels using the screen density; adding 0.5 before truncating rounds the
 * result to the nearest pixel.
 */
package com.ixrebex.drinkretail.utils

import android.content.Context

object DensityUtil {
    /** dp to pixels, rounded. */
    fun dip2px(context: Context, dpValue: Float): Int =
        (dpValue * context.resources.displayMetrics.density + 0.5f).toInt()
}
