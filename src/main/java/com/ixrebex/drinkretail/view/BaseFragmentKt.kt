package com.ixrebex.drinkretail.view

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.ixrebex.drinkretail.MyApplication

/**
 * Base of the screens that host fragments: shows getLayoutId() and keeps the screen in
 * MyApplication.fragmentList and activityList while it lives, so that finishActivity() closes it too.
 */
abstract class BaseFragmentKt : AppCompatActivity() {

    abstract fun getLayoutId(): Int

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        MyApplication.fragmentList.add(this)
        MyApplication.activityList.add(this)
    }

    override fun onDestroy() {
        MyApplication.fragmentList.remove(this)
        MyApplication.activityList.remove(this)
        super.onDestroy()
    }
}
