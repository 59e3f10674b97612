/*
 * View side of the presenter pairing, where only initViews must be implemented. The presenter
 * lookup returns null by default, the dialog hooks do nothing, and showToast shows a short toast.
 */
package com.ixrebex.drinkretail.mvp

import android.content.Context
import android.widget.Toast

interface  IView {
    fun getMPresenter(): IPresenter<out IView>? = null
    fun initViews()
    fun showProgressDialog(){}
    fun dismissProgressDialog(){}
    fun showToast(text:String,context: Context,time:Int = Toast.LENGTH_SHORT){
        Toast.makeText(context,text,time).show()
    }
}
