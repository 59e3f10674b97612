/*
 * Fetches team summary data through MyTeamModle.findList and hands it to FragmentMyteam as a map;
 * a failed request or null data produces no callback.
 */
package com.ixrebex.drinkretail.mvp.presenter

import android.content.Context
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.ixrebex.drinkretail.mvp.IPresenter
import com.ixrebex.drinkretail.mvp.contract.MyTeamContract
import com.ixrebex.drinkretail.net.MyTeamModle
import com.ixrebex.drinkretail.view.fragment.FragmentMyteam

class MyTeamPresenter(view: FragmentMyteam, var mContext: Context) : IPresenter<MyTeamContract.view>(view),MyTeamContract.presenter {
    var view = view

    override fun findList(parameter: JSONObject) {

        MyTeamModle.findList(parameter,mContext){success,result->
            if (!success) return@findList
            try {
                if(result.data!=null){

                    // This works only when the reply serializes as a JSON object, and the cast
                    // does not check the Int value type, so a non-integer value fails only where
                    // it is read.
                    var userdata = JSON.parse(com.alibaba.fastjson.JSON.toJSON(result.data).toString()) as MutableMap<String, Int>
                    mView.get()?.findListResult(success,userdata)
                }
            }catch (e:Exception){

            }
        }
    }
}
