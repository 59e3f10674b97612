/*
 * User contract whose presenter declares userDetail, getUserDetail and serviceFindArea. The view
 * only has callbacks for a success flag and for flagged area results with entities and names.
 */
package com.ixrebex.drinkretail.mvp.contract

import com.alibaba.fastjson.JSONObject
import com.ixrebex.drinkretail.mvp.IView
import com.ixrebex.drinkretail.view.entity.AreaEntity

class UserContract {
    interface view : IView {
        fun userDetailResult(success:Boolean)
        fun serviceFindAreaResult(flag:Int,data:MutableList<AreaEntity>,names:MutableList<String>)
    }

    interface presenter {

        fun userDetail(parameter: JSONObject)

        fun getUserDetail(parameter: JSONObject)

        fun serviceFindArea(parameter: JSONObject,flag : Int)
    }
}
