/*
 * Shows and hides one loading dialog in response to SHOW_PROGRESS_DIALOG and
 * DISMISS_PROGRESS_DIALOG messages posted to this Handler, so the dialog work runs on the thread
 * whose Looper created it. When cancelable is set, cancelling the dialog is reported to
 * mProgressCancelListener.
 */
package com.ixrebex.drinkretail.net

import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.os.Handler
import android.os.Message
import android.util.DisplayMetrics
import com.ixrebex.drinkretail.R

class ProgressDialogHandler(
        var context: Context,
        var mProgressCancelListener: ProgressCancelListener,
        var cancelable: Boolean
) : Handler() {
    private var pd: ProgressDialog? = null

    companion object {
        const val SHOW_PROGRESS_DIALOG = 1
        const val DISMISS_PROGRESS_DIALOG = 2
    }

    private fun initProgressDialog() {
        // A dialog is created only while pd is null, so repeated show messages keep a single
        // dialog.
        if (pd == null) {
            pd = ProgressDialog(context)
            pd!!.setCancelable(cancelable)
            pd!!.window!!.setBackgroundDrawableResource(android.R.color.transparent)
            if (cancelable) {
                pd!!.setOnCancelListener {
                    mProgressCancelListener.onCancelProgress()
                }
            }
            if (!pd!!.isShowing) {
                pd!!.show()
                pd!!.setContentView(R.layout.dialog_progress)

            }
            val metrics = DisplayMetrics()
            (context as Activity).windowManager.defaultDisplay.getMetrics(metrics)
            val attributes = pd!!.window!!.attributes
            // Width and height are both a third of the screen width, so a 1080 px wide screen
            // gives a 360 by 360 dialog.
            attributes.width = metrics.widthPixels / 3
            attributes.height = metrics.widthPixels / 3
            pd!!.window!!.attributes = attributes
        }
    }

    private fun dismissProgressDialog() {
        if (pd != null) {
            pd!!.dismiss()
            // Clearing pd lets a later show message build a fresh dialog.
            pd = null
        }
    }

    override fun handleMessage(msg: Message) {
        when (msg.what) {
            SHOW_PROGRESS_DIALOG -> initProgressDialog()
            DISMISS_PROGRESS_DIALOG -> dismissProgressDialog()
            else -> {
            }
        }
    }

}
