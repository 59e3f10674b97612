package com.ixrebex.drinkretail.view

import android.os.Bundle
import com.ixrebex.drinkretail.MyApplication

/**
 * Base of the screens that host fragments: a BaseKt that is also kept in MyApplication.fragmentList
 * while it lives.
 */
abstract class BaseFragmentKt : BaseKt() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        MyApplication.fragmentList.add(this)
    }

    override fun onDestroy() {
        MyApplication.fragmentList.remove(this)
        super.onDestroy()
    }
}
