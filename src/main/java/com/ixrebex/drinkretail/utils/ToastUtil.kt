package com.ixrebex.drinkretail.utils

import android.content.Context
import android.view.Gravity
import android.widget.Toast

object ToastUtil {
    /** Shows msg in a short toast in the middle of the screen; Constant.TOAST switches toasts off. */
    fun ToastCenter(context: Context, msg: String?) {
        if (!Constant.TOAST) return
        val toast = Toast.makeText(context, msg ?: "", Toast.LENGTH_SHORT)
        toast.setGravity(Gravity.CENTER, 0, 0)
        toast.show()
    }
}
