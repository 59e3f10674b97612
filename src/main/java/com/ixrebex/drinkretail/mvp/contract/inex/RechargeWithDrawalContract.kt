/*
 * Declares the contract for one page of TransFormEntity cash records: the presenter takes a JSON
 * parameter object and the view gets the page back.
 */
package com.ixrebex.drinkretail.mvp.contract.inex

import com.alibaba.fastjson.JSONObject
import com.ixrebex.drinkretail.mvp.IView
import com.ixrebex.drinkretail.view.entity.TransFormEntity

class RechargeWithDrawalContract {
    interface view: IView{
        fun integralCashList(success: Boolean, isEnd: Boolean,datas: MutableList<TransFormEntity>)
    }
    interface presenter{
        fun integralCashList(parameter: JSONObject)
    }
}
