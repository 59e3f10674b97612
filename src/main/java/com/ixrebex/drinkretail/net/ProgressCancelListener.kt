/*
 * Callback run when the user cancels a cancelable progress dialog.
 */
package com.ixrebex.drinkretail.net

interface ProgressCancelListener {
    fun onCancelProgress()
}
