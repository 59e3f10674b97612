/*
 * Presenter for the team details fragment. findList sends the parameter through
 * MyTeamDetailsModle.findList and, on success, turns the response's data array into
 * OfflineTeamEntity objects for the view's findListResult. A failed request, null data or any
 * exception while parsing ends the callback with no view call.
 */
package com.ixrebex.drinkretail.mvp.presenter

import android.content.Context
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.ixrebex.drinkretail.mvp.IPresenter
import com.ixrebex.drinkretail.mvp.contract.MyTeamDetailsContract
import com.ixrebex.drinkretail.net.MyTeamDetailsModle
import com.ixrebex.drinkretail.utils.DataUtils
import com.ixrebex.drinkretail.view.entity.OfflineTeamEntity
import com.ixrebex.drinkretail.view.fragment.team.FragmentTeamDetails

class MyTeamDetailsPresenter(view: FragmentTeamDetails, mContext: Context) :
        IPresenter<MyTeamDetailsContract.view>(view), MyTeamDetailsContract.presenter {

    var view = view
    var mContext = mContext
    override fun findList(parameter: JSONObject) {
        MyTeamDetailsModle.findList(parameter, mContext) { success: Boolean, result ->
           try {
                // The success check sits inside the try block here, but the effect matches
                // MainPresenter: the return leaves before any view call.
                if (!success) return@findList
                //整体JSON对象
                if (result.data == null) return@findList

                var apprenticeList = ArrayList<OfflineTeamEntity>()

//                取data数组
                var jsonArry = JSONArray.parseArray(JSON.toJSON(result.data).toString())

                if (jsonArry != null) {
                    // A size of 0 gives the empty range 0..-1, so an empty response yields an
                    // empty list. An element that is not an object throws and skips the view
                    // callback.
                    for (i in 0..jsonArry.size - 1) {
                        var jsonObj = jsonArry.get(i) as JSONObject
                        // The entity starts blank and is filled by apply. Only id is read as an
                        // int; every other field, including the points values, is read as a
                        // string.
                        apprenticeList.add(OfflineTeamEntity(
                                0, "", "", "", "", "", "", "", "",
                                "", "", "", "", "", "", "").apply{
                            id = DataUtils.getIntData(jsonObj, "id")
                            uname = DataUtils.getData(jsonObj, "uname")
                            phonenum = DataUtils.getData(jsonObj, "phonenum")
                            levelId = DataUtils.getData(jsonObj, "levelId")
                            password = DataUtils.getData(jsonObj, "password")
                            status = DataUtils.getData(jsonObj, "status")
                            createTime = DataUtils.getData(jsonObj, "createTime")
                            parentId = DataUtils.getData(jsonObj, "parentId")
                            updateTime = DataUtils.getData(jsonObj, "updateTime")

                            cashPoints = DataUtils.getData(jsonObj, "cashPoints")
                            buyPoints = DataUtils.getData(jsonObj, "buyPoints")
                            incomPoints = DataUtils.getData(jsonObj, "incomPoints")
                            serviceArea = DataUtils.getData(jsonObj, "serviceArea")
                            parentuser = DataUtils.getData(jsonObj, "parentuser")
                            levelName = DataUtils.getData(jsonObj, "levelName")
                            cname = DataUtils.getData(jsonObj, "cname")
                        })
                    }
                }
                // Called even when the list is empty. If the view reference gives null, the list
                // is dropped.
                getMView().get()?.apply {
                    this.findListResult(success, apprenticeList)
                }
           } catch (e: Exception){

           }

        }
    }
}
