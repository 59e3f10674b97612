/*
 * Contract for fetching a customer service list. The presenter takes JSON request parameters, and
 * the view receives a success flag together with a list of service entities.
 */
package com.ixrebex.drinkretail.mvp.contract

import com.alibaba.fastjson.JSONObject
import com.ixrebex.drinkretail.mvp.IView
import com.ixrebex.drinkretail.view.entity.CustomServiceEntity

class CustomerFindListContract {
    interface view : IView {
        fun customerFindListResult(success:Boolean,data:MutableList<CustomServiceEntity>)
    }

    interface presenter {


        fun customerFindList(parameter: JSONObject)

    }
}
