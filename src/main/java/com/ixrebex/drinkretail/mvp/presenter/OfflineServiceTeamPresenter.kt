/*
 * Asks OfflineServiceTeamModle for data using the caller's JSON parameters. When the call succeeds
 * with non-null data, it re-parses that data into a map and passes the map to the view held by
 * IPresenter.
 */
package com.ixrebex.drinkretail.mvp.presenter

import android.content.Context

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.ixrebex.drinkretail.mvp.IPresenter
import com.ixrebex.drinkretail.mvp.contract.OfflineServiceTeamContract
import com.ixrebex.drinkretail.net.OfflineServiceTeamModle
import com.ixrebex.drinkretail.view.kt.user.OfflineServiceTeamKt

class OfflineServiceTeamPresenter(view: OfflineServiceTeamKt, mContext: Context) : IPresenter<OfflineServiceTeamContract.view>(view), OfflineServiceTeamContract.presenter {
    var view: OfflineServiceTeamKt= view
    var mContext: Context= mContext


    override fun findList(parameter: JSONObject) {
        // The callback does nothing when ok is false, so the view is not called on failure.
        OfflineServiceTeamModle.findList(parameter, mContext) { ok, result ->
            when (ok) {
                true -> {
                    try {
                        if (result.getData() != null) {
                            val js = JSON.parse(JSON.toJSON(result.getData()).toString())
                            // The cast to Map<String, Int> checks only the Map type at runtime. A
                            // payload that parses to an array throws ClassCastException, the empty
                            // catch takes it, and the view gets no call.
                            mView.get()?.findListResult(ok, js as Map<String, Int>)
                        }
                    } catch (e: Exception) {
                    }
                }
            }
        }
    }
}
