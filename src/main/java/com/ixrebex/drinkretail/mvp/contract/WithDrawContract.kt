/*
 * Withdrawal contract in which the presenter fetches user details and submits a withdrawal from
 * JSON parameters. The view receives a UserInfoEntity or a Result, with no success flag on either
 * callback.
 */
package com.ixrebex.drinkretail.mvp.contract

import android.view.View
import com.alibaba.fastjson.JSONObject
import com.ixrebex.drinkretail.mvp.IView
import com.ixrebex.drinkretail.net.Result
import com.ixrebex.drinkretail.net.UserInfoEntity

class WithDrawContract {
    interface presenter {
        fun userGetUserDetailInfo(parameter: JSONObject,view: View) //获取用户信息
        fun withDraw(parameter: JSONObject) // 提现
    }
    interface view : IView {
        fun userGetUserDetailInfo(info: UserInfoEntity) // 获取用户信息
        fun withDrawResult(result: Result) // 提现结果
    }
}
