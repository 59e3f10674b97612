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

/**
 * Presenter for FragmentTeamDetails8. It turns the member list from MyTeamDetailsModle into
 * OfflineTeamEntity rows for the view.
 */
class MyTeamDetailsPresenter8(view: FragmentTeamDetails8, mContext: Context): IPresenter<MyTeamDetailsContract.view>(view),
    MyTeamDetailsContract.presenter {
    var view = view
    var mContext = mContext

    override fun findList(parameter: JSONObject) {
        // A failed request returns at once, so the view gets no callback at all, not even one with
        // success false.
        MyTeamDetailsModle.findList(parameter,mContext){success,result->
            if (!success) return@findList
            try {
                // If data is null, nothing is delivered. An empty array still delivers an empty
                // list.
                if(result.data!=null){
                    val getuserlist = ArrayList<OfflineTeamEntity>()
                    // data is serialised to JSON text and parsed again, so each element arrives as
                    // a fastjson JSONObject whatever type the model produced.
                    val proList = JSONArray.parseArray(JSON.toJSON(result.data).toString())
                    proList?.let {
                        for (index in 0..proList.size - 1) {
                            // An element that is not an object throws here. The catch then ends
                            // the callback, and no partial list reaches the view.
                            val type = proList.get(index) as com.alibaba.fastjson.JSONObject
                            // These constructor values are placeholders; every field is
                            // overwritten just below.
                            val getuser = OfflineTeamEntity(0, "", "", "", "", "", "", "", "", "",
                                "", "", "", "", "", "")
                            getuser.id =  DataUtils.getIntData(type,"id")
                            getuser.uname = DataUtils.getData(type,"uname")
                            getuser.phonenum = DataUtils.getData(type,"phonenum")
                            getuser.levelId = DataUtils.getData(type,"levelId")
                            getuser.password = DataUtils.getData(type,"password")
                            getuser.status = DataUtils.getData(type,"status")
                            getuser.createTime = DataUtils.getData(type,"createTime")
                            getuser.parentId = DataUtils.getData(type,"parentId")
                            getuser.updateTime = DataUtils.getData(type,"updateTime")
                            getuser.cashPoints = DataUtils.getData(type,"cashPoints")
                            getuser.buyPoints = DataUtils.getData(type,"buyPoints")
                            getuser.incomPoints = DataUtils.getData(type,"incomPoints")
                            getuser.serviceArea = DataUtils.getData(type,"serviceArea")
                            getuser.parentuser = DataUtils.getData(type,"parentuser")
                            getuser.levelName = DataUtils.getData(type,"levelName")
                            getuser.cname = DataUtils.getData(type,"cname")
                            getuserlist.add(getuser)
                        }
                    }
                    // If mView.get() returns null, the built list is dropped.
                    mView.get()?.findListResult(success,getuserlist)
                }
            }catch (e:Exception){

            }
        }
    }
}
