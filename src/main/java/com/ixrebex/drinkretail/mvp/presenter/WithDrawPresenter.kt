/*
 * Sends withdrawal requests and user-detail lookups through WithDrawModle and passes the outcomes
 * to the bound view. Both methods follow one pattern. A failed call shows the server message as a
 * centered toast. A successful one is turned into what the view expects and delivered through
 * mView. Any exception while handling the response shows a fixed error toast instead. Toasts go
 * through the constructor's view, while results go through mView.get(), and delivery is skipped
 * whenever that yields null.
 */
package com.ixrebex.drinkretail.mvp.presenter

import android.content.Context
import android.view.View
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.ixrebex.drinkretail.mvp.IPresenter
import com.ixrebex.drinkretail.mvp.contract.WithDrawContract
import com.ixrebex.drinkretail.net.UserInfoEntity
import com.ixrebex.drinkretail.net.WithDrawModle
import com.ixrebex.drinkretail.utils.DataUtils
import com.ixrebex.drinkretail.utils.ToastUtil
import com.ixrebex.drinkretail.view.kt.user.WithDrawKt

class WithDrawPresenter(var view : WithDrawKt, var mContext: Context) : IPresenter<WithDrawContract.view>(view), WithDrawContract.presenter {


    override fun withDraw(parameter: JSONObject) {
        // The labelled return leaves only the callback lambda, so a failed request shows its
        // message and never reaches the view's result method.
        WithDrawModle.withDraw(parameter,mContext){isSuccess, result ->
            try {
                if(! isSuccess ){
                    ToastUtil.ToastCenter(view,result.msg)
                    return@withDraw
                }

                mView.get()?.withDrawResult(result)
            }catch (e:Exception){
                ToastUtil.ToastCenter(view,"转账失败！")
            }
        }
    }

    override fun userGetUserDetailInfo(parameter: JSONObject, btn: View) {
        WithDrawModle.userGetUserDetailInfo(parameter,mContext,btn){isSuccess, result ->
            try {
                if(! isSuccess ){
                    ToastUtil.ToastCenter(view,result.msg)
                    return@userGetUserDetailInfo
                }
                // Serializing data and reparsing the text gives a JSONObject whatever type the
                // model stored in data. The entity is built with placeholder values and then
                // overwritten field by field. No line fills the nested ParentUser, so it keeps its
                // empty strings.
                val data = JSONObject.parseObject(JSON.toJSON(result.data).toString())
                var userInfoEntity = UserInfoEntity(0, "", "", "","",
                    0,"","",0.0,
                    0.0,"",0,
                    UserInfoEntity.ParentUser("", "", "",
                        "", "", "", "",
                        "", "", "", "", "",
                        "", "", ""))
                userInfoEntity.id = DataUtils.getIntData(data,"id")
                userInfoEntity.uname = DataUtils.getData(data,"uname")
                userInfoEntity.phonenum = DataUtils.getData(data,"phonenum")
                userInfoEntity.password = DataUtils.getData(data,"password")
                userInfoEntity.levelId = DataUtils.getIntData(data,"levelId")
                userInfoEntity.status = DataUtils.getData(data,"status")
                userInfoEntity.parentId = DataUtils.getData(data,"parentId")
                userInfoEntity.cashPoints = DataUtils.getDoubelData(data,"cashPoints")
                userInfoEntity.buyPoints = DataUtils.getDoubelData(data,"buyPoints")
                userInfoEntity.levelName = DataUtils.getData(data,"levelName")
                userInfoEntity.incomPoints = DataUtils.getIntData(data,"incomPoints")

                mView.get()?.userGetUserDetailInfo(userInfoEntity)
            }catch (e:Exception){
                ToastUtil.ToastCenter(view,"提现失败！")
            }
        }
    }
}
