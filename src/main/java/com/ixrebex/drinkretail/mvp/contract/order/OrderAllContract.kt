package com.ixrebex.drinkretail.mvp.contract.order

import com.alibaba.fastjson.JSONObject
import com.ixrebex.drinkretail.mvp.IView
import com.ixrebex.drinkretail.view.entity.OrderEntity

class OrderAllContract {
    interface view: IView{
        /**
         * Receives one page of orders; datas is never null, though it may be empty.
         */
        fun orderResult(success: Boolean, isEnd: Boolean,datas: MutableList<OrderEntity>)
    }
    interface presenter{
        fun order(parameter: JSONObject)
    }
}
