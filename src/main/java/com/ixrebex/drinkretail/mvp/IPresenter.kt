/*
 * Base presenter that keeps its view only through a SoftReference, so the view can be reclaimed.
 * Its lifecycle hooks are empty except onCreate, which asks a still-reachable view to initialise
 * its widgets.
 */
package com.ixrebex.drinkretail.mvp

import android.content.Intent
import android.os.Bundle
import java.lang.ref.SoftReference

open class IPresenter<T : IView>(view:T){

    @get:JvmName("mViewRef") var mView: SoftReference<T> = SoftReference<T>(view)
    fun getMView(): SoftReference<T> = mView

    open fun onCreate(intent: Intent?){
        mView.get()?.initViews()
    }

    open fun onCreateView(arguments: Bundle?){

    }

    open fun onStart(){

    }

    open fun onResume(){

    }

    open fun onPause(){

    }

    open fun onStop(){

    }

    open fun onDestroy(){

    }

}
