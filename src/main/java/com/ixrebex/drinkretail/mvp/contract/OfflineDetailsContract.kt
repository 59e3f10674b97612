package com.ixrebex.drinkretail.mvp.contract

import com.alibaba.fastjson.JSONObject
import com.ixrebex.drinkretail.mvp.IView

class OfflineDetailsContract {
    interface view : IView {
        /**
         * The result is a single string, not a list.
         */
        fun findListResult(success:Boolean,data:String)
    }

    interface presenter {

        fun findList(parameter: JSONObject)


    }
}
