package com.ixrebex.drinkretail.mvp.contract

import com.alibaba.fastjson.JSONObject
import com.ixrebex.drinkretail.mvp.IView

class OfflineDetailsContract {
    interface view : IView {
        /**
         * The result is a single string, named date, not a list.
         */
        fun findListResult(success:Boolean,date:String)
    }

    interface presenter {

        fun findList(parameter: JSONObject)


    }
}
