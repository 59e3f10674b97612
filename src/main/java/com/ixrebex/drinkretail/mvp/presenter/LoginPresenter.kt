/*
 * Sends login, registration, SMS code and version check requests through LoginModle and forwards
 * each outcome to the view returned by mView.get(), skipping the call when that returns null. A
 * successful login with data builds a UserInfoEntity with a nested ParentUser and stores the token
 * and user in MyApplication before the view is notified, so the view can read them in its
 * callback. The version check also writes app_detail to shared state before passing the version
 * number and download URL to the view.
 */
package com.ixrebex.drinkretail.mvp.presenter

import android.content.Context
import android.util.Log
import android.view.View
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.ixrebex.drinkretail.MyApplication
import com.ixrebex.drinkretail.mvp.IPresenter
import com.ixrebex.drinkretail.mvp.contract.LoginContract
import com.ixrebex.drinkretail.net.LoginModle
import com.ixrebex.drinkretail.net.UserInfoEntity
import com.ixrebex.drinkretail.utils.DataUtils
import com.ixrebex.drinkretail.view.kt.userinfo.LoginKt

class LoginPresenter(var view: LoginKt):
    IPresenter<LoginContract.view>(view), LoginContract.presenter {
    override fun login(parameter: JSONObject, btn: View) {
        LoginModle.login(parameter,view,btn) { success, result ->
            if (success && result.data!=null) {
                // Both objects start from placeholder values that the lines below overwrite from
                // the response.
                var parentUser = UserInfoEntity.ParentUser("","","","","","","","","","","","","","","")
                val entity = UserInfoEntity(0,"","","","",0,"","",0.0,0.0,"",0,parentUser)
                val jsonObj = JSONObject.parseObject(JSON.toJSON(result.data).toString())
                // The token is stored first and this callback has no try, so a parse error after
                // this line leaves the callback with the token already set and userinfo not
                // replaced.
                MyApplication.token = DataUtils.getData(jsonObj,"token")
                entity.id = DataUtils.getIntData(jsonObj,"id")
                entity.uname = DataUtils.getData(jsonObj,"uname")
                entity.phonenum = DataUtils.getData(jsonObj,"phonenum")
                entity.password = DataUtils.getData(jsonObj,"password")
                entity.levelId = DataUtils.getIntData(jsonObj,"levelId")
                entity.status = DataUtils.getData(jsonObj,"status")
                entity.parentId = DataUtils.getData(jsonObj,"parentId")
                entity.cashPoints = DataUtils.getDoubelData(jsonObj,"cashPoints")
                entity.buyPoints = DataUtils.getDoubelData(jsonObj,"buyPoints")
                entity.levelName = DataUtils.getData(jsonObj,"levelName")
                entity.cname = DataUtils.getData(jsonObj,"cname")
                entity.incomPoints = DataUtils.getIntData(jsonObj,"incomPoints")
                Log.d("LoginPresenter",DataUtils.getData(jsonObj,"status"))
                // The parent user is read out as a string through getData, and that text is then
                // parsed again as its own JSON object.
                val userJsonObj = JSONObject.parseObject(
                    JSON.toJSON(DataUtils.getData(jsonObj, "parentuser")).toString()
                )
                parentUser.status = DataUtils.getData(userJsonObj,"status")
                parentUser.id = DataUtils.getData(userJsonObj,"id")
                parentUser.levelId = DataUtils.getData(userJsonObj,"levelId")
                parentUser.buyPoints = DataUtils.getData(userJsonObj,"buyPoints")
                parentUser.incomPoints = DataUtils.getData(userJsonObj,"incomPoints")
                parentUser.createTime = DataUtils.getData(userJsonObj,"createTime")
                parentUser.password = DataUtils.getData(userJsonObj,"password")
                parentUser.token = DataUtils.getData(userJsonObj,"token")
                parentUser.parentId = DataUtils.getData(userJsonObj,"parentId")
                parentUser.phonenum = DataUtils.getData(userJsonObj,"phonenum")
                parentUser.parentuser = DataUtils.getData(userJsonObj,"parentuser")
                parentUser.levelName = DataUtils.getData(userJsonObj,"levelName")
                parentUser.updateTime = DataUtils.getData(userJsonObj,"updateTime")
                parentUser.uname = DataUtils.getData(userJsonObj,"uname")
                parentUser.cashPoints = DataUtils.getData(userJsonObj,"cashPoints")

                // userinfo is replaced only after every field of this response has been read.
                MyApplication.userinfo = entity
            }
            // The view is notified for every outcome, including failed requests and successful
            // responses without data.
            mView.get()?.login(success,result)
        }
    }

    /**
     * Registration passes the raw result straight to the view and changes no shared state.
     */
    override fun register(parameter: JSONObject, btn: View) {
        LoginModle.register(parameter,view,btn){success,result->
            mView.get()?.register(success,result)
        }
    }

    override fun sendSms(parameter: JSONObject) {
        LoginModle.sendSms(parameter,view){ success,result->
            try {
                if(!success) {
                    // On failure the server message is passed to the view in place of a code.
                    mView.get()?.sendSms(success, result.msg)
                    return@sendSms
                }
                // A success with null data returns without notifying the view.
                if(result.data==null){
                    return@sendSms
                }
                // The payload's string form is handed to the view as the code.
                val code = result.data.toString()
                mView.get()?.sendSms(success,code)
            }catch (e:Exception){
                // Any exception still notifies the view, with an empty string and the original
                // success flag.
                mView.get()?.sendSms(success,"")
            }
        }
    }

    override fun sendVersion(parameter: JSONObject) {
        LoginModle.sendVersion(parameter,view){success,result->
            if(!success)
                return@sendVersion
            try {
                if (result.data == null) {
                    return@sendVersion
                }
                val jsonObj = JSONObject.parseObject(JSON.toJSON(result.data).toString())
                // app_detail is written to shared state before the view is called, so it stays set
                // even if reading version or apk_url throws.
                MyApplication.app_detail = DataUtils.getData(jsonObj,"app_detail")
                val version = DataUtils.getIntData(jsonObj, "version")
                val url = DataUtils.getData(jsonObj, "apk_url")
                // Only this line reaches the view; failures, null data and exceptions produce no
                // callback.
                mView.get()?.versionResult(version,url)
            } catch (e: Exception) {
            }
        }
    }
}
