/*
 * Password reset contract. updatePassword takes JSON parameters and a View, and its result comes
 * back as a Result. sendSms needs only parameters and answers with a String.
 */
package com.ixrebex.drinkretail.mvp.contract

import android.view.View
import com.alibaba.fastjson.JSONObject
import com.ixrebex.drinkretail.mvp.IView
import com.ixrebex.drinkretail.net.Result

class ResetPwdContract {
    interface view : IView {
        fun updatePassword(success: Boolean,result: Result)
        fun sendSms(success:Boolean,result:String)
    }

    interface presenter {
        fun updatePassword(parameter: JSONObject,view: View)
        fun sendSms(parameter: JSONObject)
    }
}
