/*
 * Login contract covering registration, login, SMS sending and version checking, each driven by
 * JSON parameters. Register and login also take a View and report back a Result. SMS reports back
 * a plain String, and the version check reports an integer value with a url.
 */
package com.ixrebex.drinkretail.mvp.contract

import android.view.View
import com.alibaba.fastjson.JSONObject
import com.ixrebex.drinkretail.mvp.IView
import com.ixrebex.drinkretail.net.Result

class LoginContract {
    interface view : IView {
        fun register(success:Boolean,result: Result)
        fun login(success: Boolean,result: Result)
        fun sendSms(success:Boolean,result: String)
        fun versionResult(value: Int,url:String)
    }

    interface presenter {
        fun register(parameter: JSONObject,view: View)
        fun login(parameter: JSONObject,view: View)
        fun sendSms(parameter: JSONObject)
        fun sendVersion(parameter: JSONObject)

    }
}
