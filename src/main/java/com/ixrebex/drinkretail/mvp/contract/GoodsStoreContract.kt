/*
 * Contract for loading exchangeable goods. The presenter takes JSON parameters, and the view
 * receives success, an isEnd flag and the goods list.
 */
package com.ixrebex.drinkretail.mvp.contract

import com.alibaba.fastjson.JSONObject
import com.ixrebex.drinkretail.mvp.IView
import com.ixrebex.drinkretail.view.entity.GoodsEntity

class GoodsStoreContract {
    interface view : IView {
        fun exchangeResult(success:Boolean,isEnd:Boolean ,data:MutableList<GoodsEntity>)
    }

    interface presenter {
        fun exchangeData(parameter: JSONObject)
    }
}
