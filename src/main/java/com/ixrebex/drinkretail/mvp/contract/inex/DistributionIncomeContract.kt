package com.ixrebex.drinkretail.mvp.contract.inex

import com.alibaba.fastjson.JSONObject
import com.ixrebex.drinkretail.mvp.IView
import com.ixrebex.drinkretail.view.entity.inex.DistributionIncomeEntity

/**
 * 分销收益管理
 */
class DistributionIncomeContract{
    interface view: IView{
        /**
         * Reports one page of commission records; datas is never null, though it may be empty.
         */
        fun integralCommissionList(success: Boolean, isEnd: Boolean,datas: MutableList<DistributionIncomeEntity>)
    }
    interface presenter{
        fun integralCommissionList(parameter: JSONObject)
    }
}
