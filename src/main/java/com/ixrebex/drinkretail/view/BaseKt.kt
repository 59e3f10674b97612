package com.ixrebex.drinkretail.view

import android.os.Bundle
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import com.ixrebex.drinkretail.MyApplication

/**
 * Base of the app's screens: shows getLayoutId() and keeps the screen in MyApplication.activityList
 * while it lives, so that MyApplication.finishActivity() closes it.
 */
abstract class BaseKt : AppCompatActivity() {

    abstract fun getLayoutId(): Int

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        MyApplication.activityList.add(this)
    }

    override fun onDestroy() {
        MyApplication.activityList.remove(this)
        super.onDestroy()
    }

    open fun fullScreen(enable: Boolean) {
        if (enable) window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        else window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
    }
}
