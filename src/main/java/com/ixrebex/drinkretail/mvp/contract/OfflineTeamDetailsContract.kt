/*
 * Contract for offline team details. The presenter's findList takes JSON parameters, and the
 * view's callback delivers success with a list of offline team entities.
 */
package com.ixrebex.drinkretail.mvp.contract

import com.alibaba.fastjson.JSONObject
import com.ixrebex.drinkretail.mvp.IView
import com.ixrebex.drinkretail.view.entity.OfflineTeamEntity

class OfflineTeamDetailsContract {
    interface view : IView {
        /**
         * The list is non-null even on failure.
         */
        fun findListResult(success:Boolean,data:MutableList<OfflineTeamEntity>)
    }

    interface presenter {
        fun findList(parameter: JSONObject)
    }
}
