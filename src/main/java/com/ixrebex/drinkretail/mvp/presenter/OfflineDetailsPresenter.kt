/*
 * Requests offline account details through OfflineDetailsModle.findList and passes the reply to
 * OfflineDetailsKt as text, without parsing it. Nothing is delivered when the request fails or
 * data is null.
 */
package com.ixrebex.drinkretail.mvp.presenter

import android.content.Context
import android.util.Log
import com.alibaba.fastjson.JSONObject
import com.ixrebex.drinkretail.mvp.IPresenter
import com.ixrebex.drinkretail.mvp.contract.OfflineDetailsContract
import com.ixrebex.drinkretail.net.OfflineDetailsModle
import com.ixrebex.drinkretail.view.kt.user.OfflineDetailsKt

class OfflineDetailsPresenter(view:OfflineDetailsKt, mContext: Context): IPresenter<OfflineDetailsContract.view>(view),
    OfflineDetailsContract.presenter {
    var view = view
    var mContext = mContext

    override fun findList(parameter: JSONObject) {
        OfflineDetailsModle.findList(parameter,mContext){success,result->
            if (!success) return@findList
            try {
                if(result.data!=null){
                    // The view receives data's own toString() text, so its format depends on the
                    // runtime type of data.
                    val userdata = result.data.toString()
                    mView.get()?.findListResult(success,userdata)
                }
            }catch (e:Exception){
                Log.d("aaa","aaa")
            }
        }
    }

}
