package com.ixrebex.drinkretail.view

import android.os.Bundle
import com.ixrebex.drinkretail.MyApplication

/**
 * Base of the screens that host fragments: a BaseKt that is also kept in MyApplication.fragmentList
 * while it lives.
 */
abstract class BaseFragmentKt : BaseKt() {

    // The fragments take their screen in their constructors and the screen makes them anew in
    // onCreate, so the saved ones are not brought back (the system can't construct them), and the
    // screen starts as it did the first time.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(null)
        MyApplication.fragmentList.add(this)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
    }

    override fun onDestroy() {
        MyApplication.fragmentList.remove(this)
        super.onDestroy()
    }
}
