/*
 * Contract for team details. The presenter takes JSON parameters, and the view receives a success
 * flag and a mutable list of offline team entities.
 */
package com.ixrebex.drinkretail.mvp.contract

import com.alibaba.fastjson.JSONObject
import com.ixrebex.drinkretail.mvp.IView
import com.ixrebex.drinkretail.view.entity.OfflineTeamEntity

class MyTeamDetailsContract {
    interface view : IView {
        fun findListResult(success: Boolean, data: MutableList<OfflineTeamEntity>)
    }

    interface presenter {


        fun findList(parameter: JSONObject)


    }
}
