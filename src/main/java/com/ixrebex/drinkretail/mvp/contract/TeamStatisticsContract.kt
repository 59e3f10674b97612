/*
 * Contract for team statistics, whose view callback carries a String-to-Int map with no success
 * flag.
 */
package com.ixrebex.drinkretail.mvp.contract

import com.alibaba.fastjson.JSONObject
import com.ixrebex.drinkretail.mvp.IView

class TeamStatisticsContract {
    interface view : IView {
        fun getTeamStatisticsResult(map:Map<String,Int>)
    }

    interface presenter {
        fun getTeamStatistics(parameter: JSONObject)
    }
}
