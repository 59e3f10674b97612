/*
 * Forwards the SMS request and the password update to ResetPwdModle, with the stored view as the
 * model's context argument. Each outcome goes to the view's callback of the same name: sendSms
 * reduces it to a flag and a text, while updatePassword passes the raw Result through.
 */
package com.ixrebex.drinkretail.mvp.presenter

import android.view.View
import com.alibaba.fastjson.JSONObject
import com.ixrebex.drinkretail.mvp.IPresenter
import com.ixrebex.drinkretail.mvp.contract.ResetPwdContract
import com.ixrebex.drinkretail.net.ResetPwdModle
import com.ixrebex.drinkretail.net.Result
import com.ixrebex.drinkretail.view.kt.userinfo.ResetPwdKt

class ResetPwdPresenter : IPresenter<ResetPwdContract.view>, ResetPwdContract.presenter {

    var view: ResetPwdKt;

    constructor(view: ResetPwdKt) : super(view) {
        this.view = view;
    }

    override fun sendSms(parameter: JSONObject) {
        ResetPwdModle.sendSms(parameter, view) { success: Boolean, result: Result ->
            try {
                if (!success) {
                    // On failure, the view gets the server's message text instead of data.
                    mView.get()?.sendSms(success, result.msg)
                    return@sendSms
                }
                // Success without data gives the view an empty text.
                if (result.data == null) {
                    mView.get()?.sendSms(success, "")
                    return@sendSms
                }
                mView.get()?.sendSms(success, result.data.toString())
            } catch (e: Exception) {
                // An exception keeps the incoming success flag, so a successful request that
                // throws here still reports success, with an empty text.
                mView.get()?.sendSms(success, "")
            }
        }
    }

    override fun updatePassword(parameter: JSONObject, btn: View) {
        ResetPwdModle.updatePassword(parameter, view, btn) { success: Boolean, result: Result ->
            mView.get()?.updatePassword(success, result)
        }
    }
}
