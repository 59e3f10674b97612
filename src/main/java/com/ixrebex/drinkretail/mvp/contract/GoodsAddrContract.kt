/*
 * Contract for area lookup only. The presenter's serviceFindArea takes JSON parameters and an
 * integer flag, and the view's callback receives a flag, area entities and names.
 */
package com.ixrebex.drinkretail.mvp.contract

import com.alibaba.fastjson.JSONObject
import com.ixrebex.drinkretail.mvp.IView
import com.ixrebex.drinkretail.view.entity.AreaEntity

class GoodsAddrContract {
    interface view : IView {
        fun serviceFindAreaResult(flag:Int,data:MutableList<AreaEntity>,names:MutableList<String>)
    }

    interface presenter {

        fun serviceFindArea(parameter: JSONObject,flag : Int)

    }
}
