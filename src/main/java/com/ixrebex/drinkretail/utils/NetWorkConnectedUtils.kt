/*
 * Reduces the network that ConnectivityManager reports as active to a small integer code, so
 * callers can branch on it without handling NetworkInfo themselves.
 */
package com.ixrebex.drinkretail.utils

import android.content.Context
import android.net.ConnectivityManager

object NetWorkConnectedUtils {
    /** 0: no connection, 1: Wi-Fi, 2: mobile data, 3: any other connection. */
    @JvmStatic
    fun getNetworkType(context: Context): Int {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val info = manager.activeNetworkInfo
        return when {
            // A network that is present but still connecting counts as 0, and its type is never
            // checked.
            info == null || !info.isConnected -> 0
            info.type == ConnectivityManager.TYPE_WIFI -> 1
            info.type == ConnectivityManager.TYPE_MOBILE -> 2
            else -> 3
        }
    }
}
