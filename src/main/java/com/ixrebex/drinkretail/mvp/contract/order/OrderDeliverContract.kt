package com.ixrebex.drinkretail.mvp.contract.order

import com.alibaba.fastjson.JSONObject
import com.ixrebex.drinkretail.mvp.IView
import com.ixrebex.drinkretail.view.entity.OrderEntity

class OrderDeliverContract {
    interface view: IView{
        /**
         * Same callback shape as the other order tabs; datas is never null.
         */
        fun orderResult(success: Boolean, isEnd: Boolean,datas: List<OrderEntity>)
    }
    interface presenter{
        fun order(parameter: JSONObject)
    }
}
