/*
 * Declares the exchange-order tab's contract: the presenter's order call takes a JSON parameter
 * object, and the view receives success, an end-of-list flag and a mutable page.
 */
package com.ixrebex.drinkretail.mvp.contract.order

import com.alibaba.fastjson.JSONObject
import com.ixrebex.drinkretail.mvp.IView
import com.ixrebex.drinkretail.view.entity.OrderEntity

class OrderExchangeContract {
    interface view: IView{
        /**
         * Exchange orders reuse OrderEntity; datas is never null.
         */
        fun orderResult(success: Boolean, isEnd: Boolean,datas: MutableList<OrderEntity>)
    }
    interface presenter{
        fun order(parameter: JSONObject)
    }
}
