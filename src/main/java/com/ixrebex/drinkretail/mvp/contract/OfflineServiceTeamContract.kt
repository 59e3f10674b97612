/*
 * Contract for offline service team lists, whose view receives success and a read-only map from
 * String to Int.
 */
package com.ixrebex.drinkretail.mvp.contract

import com.alibaba.fastjson.JSONObject
import com.ixrebex.drinkretail.mvp.IView

class OfflineServiceTeamContract {
    interface view : IView {
        fun findListResult(success:Boolean,map:Map<String,Int>)
    }

    interface presenter {

        fun findList(parameter: JSONObject)


    }
}
