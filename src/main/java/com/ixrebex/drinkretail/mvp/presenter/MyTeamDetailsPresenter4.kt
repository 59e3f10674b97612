/*
 * Fetches team data through MyTeamDetailsModle and maps each JSON object in the reply to an
 * OfflineTeamEntity for FragmentTeamDetails4. The request is made in findList, and parsing and
 * delivery to mView run in its callback. If the request is unsuccessful, the data is null, or an
 * exception is raised while parsing, the view receives no call.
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
import com.ixrebex.drinkretail.view.fragment.team.FragmentTeamDetails4

/**
 * The fragment becomes the IPresenter view, and mContext is supplied to MyTeamDetailsModle on each
 * request.
 */
class MyTeamDetailsPresenter4(var view: FragmentTeamDetails4, var mContext: Context) : IPresenter<MyTeamDetailsContract.view>(view), MyTeamDetailsContract.presenter {

    override fun findList(parameter: JSONObject) {
        // Parsing runs only when the model invokes this callback, after findList itself has
        // returned.
        MyTeamDetailsModle.findList(parameter, mContext){
            isSuccess, result ->
            if (isSuccess) {
                try {
                    // Null data ends the callback without telling the view, and when the view is
                    // called the flag is true.
                    if (null != result.data) {
                        var userlist = mutableListOf<OfflineTeamEntity>()

                        // The round trip through JSON text lets parseArray read result.data
                        // whatever its type, provided its JSON form is an array.
                        val array = JSONArray.parseArray(JSON.toJSON(result.data).toString())
                        if (null != array) {
                            // An array of size 0 makes 0..-1 an empty range, so an empty list goes
                            // to the view.
                            for (i in 0..(array.size - 1)) {
                                // This cast throws for any element that is not an object, and the
                                // catch then discards the whole list.
                                val dt = array[i] as JSONObject

                                // Only the positional constructor needs these values, since each
                                // one is overwritten from dt.
                                val item = OfflineTeamEntity(
                                    0,
                                    "",
                                    "",
                                    "",
                                    "",
                                    "",
                                    "",
                                    "",
                                    "",
                                    "",
                                    "",
                                    "",
                                    "",
                                "",
                                "",
                                    ""
                                )
                                item.id = DataUtils.getIntData(dt, "id")
                                item.uname = DataUtils.getData(dt, "uname")
                                item.phonenum = DataUtils.getData(dt, "phonenum")
                                item.levelId = DataUtils.getData(dt, "levelId")
                                item.password = DataUtils.getData(dt, "password")
                                item.status = DataUtils.getData(dt, "status")
                                item.createTime = DataUtils.getData(dt, "createTime")
                                item.parentId = DataUtils.getData(dt, "parentId")
                                item.updateTime = DataUtils.getData(dt, "updateTime")
                                item.cashPoints = DataUtils.getData(dt, "cashPoints")
                                item.buyPoints = DataUtils.getData(dt, "buyPoints")
                                item.incomPoints = DataUtils.getData(dt, "incomPoints")
                                item.serviceArea = DataUtils.getData(dt, "serviceArea")
                                item.parentuser = DataUtils.getData(dt, "parentuser")
                                item.levelName = DataUtils.getData(dt, "levelName")
                                item.cname = DataUtils.getData(dt, "cname")
                                userlist.add(item)

                            }
                        }

                        // A null from mView.get() silently skips delivery. For example, one object
                        // in the reply gives a list holding one entity.
                        mView.get()?.findListResult(isSuccess, userlist)
                    }
                } catch (e: Exception) {

                }
            }
        }
    }
}
