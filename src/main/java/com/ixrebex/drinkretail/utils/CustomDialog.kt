/*
 * Collects a dialog's title, message, detail and optional buttons in a builder, then turns them
 * into one AlertDialog in a single call. The builder can be reused, because createInfoDialog makes
 * a new dialog each time it is called.
 */
package com.ixrebex.drinkretail.utils

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface

/**
 * A two-button info dialog (title, message, 确定/取消) that the user must answer.
 */
class CustomDialog(context: Context) : AlertDialog(context) {

    /**
     * Title, message and detail start empty, and createInfoDialog drops empty parts, so any of
     * them that is never set adds no line.
     */
    class Builder(private val context: Context) {
        private var title = ""
        private var message = ""
        private var detail = ""
        /**
         * Each pair holds a button label and its listener; when the pair is null, that button is
         * left off the dialog.
         */
        private var positive: Pair<String, DialogInterface.OnClickListener>? = null
        private var negative: Pair<String, DialogInterface.OnClickListener>? = null

        fun setTitle(title: String) = apply { this.title = title }

        fun setMessage(message: String, detail: String) = apply { this.message = message; this.detail = detail }

        fun setPositiveButton(text: String, listener: DialogInterface.OnClickListener) = apply { positive = text to listener }

        fun setNegativeButton(text: String, listener: DialogInterface.OnClickListener) = apply { negative = text to listener }

        /** The dialog shows info, then the message and detail that were set, one per line. */
        fun createInfoDialog(info: String): CustomDialog {
            val dialog = CustomDialog(context)
            dialog.setTitle(title)
            // For example, info "A", message "" and detail "B" give "A\nB", with no blank line
            // where the message would be.
            dialog.setMessage(listOf(info, message, detail).filter { it.isNotEmpty() }.joinToString("\n"))
            positive?.let { dialog.setButton(DialogInterface.BUTTON_POSITIVE, it.first, it.second) }
            negative?.let { dialog.setButton(DialogInterface.BUTTON_NEGATIVE, it.first, it.second) }
            // Back presses and taps outside the dialog do not close it.
            dialog.setCancelable(false)
            return dialog
        }
    }
}
