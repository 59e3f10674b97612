/*
 * Loads team members through OfflineTeamDetailsModle and converts the returned data into
 * OfflineTeamEntity objects for FragmentOfflineTeamDetails. findList hands the parameters and
 * context to the model. Only when ok is true, the callback parses the data as a JSON array and
 * copies sixteen keys from each element into a new entity. The list goes to the view through
 * mView, which IPresenter holds.
 */
package com.ixrebex.drinkretail.mvp.presenter

import android.content.Context

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.ixrebex.drinkretail.mvp.IPresenter
import com.ixrebex.drinkretail.mvp.contract.OfflineTeamDetailsContract
import com.ixrebex.drinkretail.net.OfflineTeamDetailsModle
import com.ixrebex.drinkretail.utils.DataUtils
import com.ixrebex.drinkretail.view.entity.OfflineTeamEntity
import com.ixrebex.drinkretail.view.fragment.team.FragmentOfflineTeamDetails

class OfflineTeamDetailsPresenter(view: FragmentOfflineTeamDetails, mContext: Context) : IPresenter<OfflineTeamDetailsContract.view>(view), OfflineTeamDetailsContract.presenter {
    var view: FragmentOfflineTeamDetails = view
    var mContext: Context = mContext


    override fun findList(parameter: JSONObject) {
        // When ok is false the when has no matching branch, so nothing reaches the view.
        OfflineTeamDetailsModle.findList(parameter, mContext) { ok, result ->
            when (ok) {
                true -> {
                    try {
                        val list = ArrayList<OfflineTeamEntity>()
                        // Null data means no findListResult call at all. Data parsing to a null
                        // array still gives the view an empty list.
                        if (result.getData() != null) {
                            // The toJSON and toString round trip converts whatever getData returns
                            // into JSON text for parseArray.
                            val jsonArray = JSONArray.parseArray(JSON.toJSON(result.getData()).toString())
                            if (jsonArray != null) {
                                for (i in 0 until jsonArray.size) {
                                    // Any element that is not a JSON object throws
                                    // ClassCastException. The catch below then drops the whole
                                    // result, and the view gets no call.
                                    val dataObj = jsonArray.get(i) as JSONObject
                                    // The entity starts as 0 and fifteen empty strings. Each field
                                    // is then overwritten from dataObj, with id read through
                                    // getIntData and the others through getData.
                                    val offlineTeamEntity = OfflineTeamEntity(0, "", "", "", "", "", "", "", "", "",
                                            "", "", "", "", "", "")
                                    offlineTeamEntity.id = DataUtils.getIntData(dataObj, "id")
                                    offlineTeamEntity.uname = DataUtils.getData(dataObj, "uname")
                                    offlineTeamEntity.phonenum = DataUtils.getData(dataObj, "phonenum")
                                    offlineTeamEntity.levelId = DataUtils.getData(dataObj, "levelId")
                                    offlineTeamEntity.password = DataUtils.getData(dataObj, "password")
                                    offlineTeamEntity.status = DataUtils.getData(dataObj, "status")
                                    offlineTeamEntity.createTime = DataUtils.getData(dataObj, "createTime")
                                    offlineTeamEntity.parentId = DataUtils.getData(dataObj, "parentId")
                                    offlineTeamEntity.updateTime = DataUtils.getData(dataObj, "updateTime")
                                    offlineTeamEntity.cashPoints = DataUtils.getData(dataObj, "cashPoints")
                                    offlineTeamEntity.buyPoints = DataUtils.getData(dataObj, "buyPoints")
                                    offlineTeamEntity.incomPoints = DataUtils.getData(dataObj, "incomPoints")
                                    offlineTeamEntity.serviceArea = DataUtils.getData(dataObj, "serviceArea")
                                    offlineTeamEntity.parentuser = DataUtils.getData(dataObj, "parentuser")
                                    offlineTeamEntity.levelName = DataUtils.getData(dataObj, "levelName")
                                    offlineTeamEntity.cname = DataUtils.getData(dataObj, "cname")
                                    list.add(offlineTeamEntity)
                                }
                            }
                            // Entities keep the array's order, so two objects in the data give two
                            // entities in that order. If mView.get() returns null, the list is
                            // dropped.
                            mView.get()?.findListResult(ok, list)
                        }
                    } catch (e: Exception) {
                    }
                }
            }
        }
    }


}
