package com.ixrebex.drinkretail.utils.log

import android.content.Context
import android.util.Log

/** Logs an uncaught exception and records it in the daily log, then hands it to the handler that was installed before. */
class CrashHandler private constructor() : Thread.UncaughtExceptionHandler {
    private var defaultHandler: Thread.UncaughtExceptionHandler? = null

    companion object {
        private val instance = CrashHandler()
        @JvmStatic
        fun getInstance() = instance
    }

    fun init(context: Context) {
        if (Thread.getDefaultUncaughtExceptionHandler() === this) return
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler(this)
    }

    override fun uncaughtException(t: Thread, e: Throwable) {
        Log.e("CrashHandler", "uncaught exception in ${t.name}", e)
        LogUtils.getInstance().writeEvent("CrashHandler", "uncaught exception in ${t.name}: " + Log.getStackTraceString(e))
        defaultHandler?.uncaughtException(t, e)
    }
}
