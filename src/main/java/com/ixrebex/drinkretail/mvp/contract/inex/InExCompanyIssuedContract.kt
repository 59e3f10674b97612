package com.ixrebex.drinkretail.mvp.contract.inex

import com.alibaba.fastjson.JSONObject
import com.ixrebex.drinkretail.mvp.IView
import com.ixrebex.drinkretail.view.entity.inex.DistributionIncomeEntity

class InExCompanyIssuedContract {
    interface view: IView{
        /**
         * Reports one page of grant records; datas is never null, though it may be empty.
         */
        fun integralGrantListResult(success: Boolean, isEnd: Boolean,datas: List<DistributionIncomeEntity>)
    }
    interface presenter{
        fun integralGrantList(parameter: JSONObject)
    }
}
