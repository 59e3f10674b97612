/*
 * Requests a team member list for FragmentTeamDetails8 via MyTeamDetailsModle.findList, converts
 * each array element of the reply into an OfflineTeamEntity in order, and passes the list to
 * findListResult. An unsuccessful request, null data or any exception during conversion ends the
 * callback with nothing delivered.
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
import com.ixrebex.drinkretail.view.fragment.team.FragmentTeamDetails8

class MyTeamDetailsPresenter8(view: FragmentTeamDetails8, mContext: Context): IPresenter<MyTeamDetailsContract.view>(view),
    MyTeamDetailsContract.presenter {
    var view = view
    var mContext = mContext

    override fun findList(parameter: JSONObject) {
        MyTeamDetailsModle.findList(parameter,mContext){success,result->
            if (!success) return@findList
            try {
                // Null data also gets no callback, while an empty array yields findListResult with
                // an empty list.
                if(result.data!=null){
                    val getuserlist = ArrayList<OfflineTeamEntity>()
                    // The data object is converted to fastjson form, turned into text and reparsed
                    // so it can be walked as a JSONArray; the reply is expected to serialize as an
                    // array.
                    val memberList = JSONArray.parseArray(JSON.toJSON(result.data).toString())
                    memberList?.let {
                        for (index in 0..memberList.size - 1) {
                            // An element that is not a JSON object fails this cast, and the whole
                            // list is dropped.
                            val member = memberList.get(index) as com.alibaba.fastjson.JSONObject
                            // These are placeholder values: the assignments below set id and
                            // fifteen string fields from the member.
                            val getuser = OfflineTeamEntity(0, "", "", "", "", "", "", "", "", "",
                                "", "", "", "", "", "")
                            getuser.id =  DataUtils.getIntData(member,"id")
                            getuser.uname = DataUtils.getData(member,"uname")
                            getuser.phonenum = DataUtils.getData(member,"phonenum")
                            getuser.levelId = DataUtils.getData(member,"levelId")
                            getuser.password = DataUtils.getData(member,"password")
                            getuser.status = DataUtils.getData(member,"status")
                            getuser.createTime = DataUtils.getData(member,"createTime")
                            getuser.parentId = DataUtils.getData(member,"parentId")
                            getuser.updateTime = DataUtils.getData(member,"updateTime")
                            getuser.cashPoints = DataUtils.getData(member,"cashPoints")
                            getuser.buyPoints = DataUtils.getData(member,"buyPoints")
                            getuser.incomPoints = DataUtils.getData(member,"incomPoints")
                            getuser.serviceArea = DataUtils.getData(member,"serviceArea")
                            getuser.parentuser = DataUtils.getData(member,"parentuser")
                            getuser.levelName = DataUtils.getData(member,"levelName")
                            getuser.cname = DataUtils.getData(member,"cname")
                            getuserlist.add(getuser)
                        }
                    }
                    // success is always true here, since a failed request returned earlier.
                    mView.get()?.findListResult(success,getuserlist)
                }
            }catch (e:Exception){

            }
        }
    }
}
