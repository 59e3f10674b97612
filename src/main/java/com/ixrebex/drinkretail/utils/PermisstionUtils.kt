/*
 * Requests, with request code 1, whichever of the storage write and read permissions the activity
 * does not hold yet.
 */
package com.ixrebex.drinkretail.utils

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

object PermisstionUtils {
    private val storage = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)

    /** Asks for the storage permissions not granted yet; safe to call from any thread. */
    @JvmStatic
    fun getExternalStorage(activity: Activity) {
        // The grant check runs on the caller's thread. Only the request is posted to the UI
        // thread.
        val missing = storage.filter { ContextCompat.checkSelfPermission(activity, it) != PackageManager.PERMISSION_GRANTED }
        // If both permissions are already granted, nothing is requested and no permission result
        // follows.
        if (missing.isNotEmpty()) {
            activity.runOnUiThread { ActivityCompat.requestPermissions(activity, missing.toTypedArray(), 1) }
        }
    }
}
