/*
 * Requests team statistics through TeamStatisticsModle and passes them to the view as a map from
 * names to counts, but only when the request succeeds with data. Every other outcome ends without
 * a view call.
 */
package com.ixrebex.drinkretail.mvp.presenter

import android.content.Context
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.ixrebex.drinkretail.mvp.IPresenter
import com.ixrebex.drinkretail.mvp.contract.TeamStatisticsContract
import com.ixrebex.drinkretail.net.Result
import com.ixrebex.drinkretail.net.TeamStatisticsModle
import com.ixrebex.drinkretail.view.kt.TeamPerformanceKt

class TeamStatisticsPresenter : IPresenter<TeamStatisticsContract.view>,
    TeamStatisticsContract.presenter {

    var view: TeamPerformanceKt;
    var mContext: Context

    constructor(view: TeamPerformanceKt, mContext: Context) : super(view) {
        this.view = view;
        this.mContext = mContext;
    }

    override fun getTeamStatistics(parameter: JSONObject) {
        TeamStatisticsModle.getTeamStatistics(parameter, mContext) { success: Boolean, result: Result ->
            try {
                // Failure returns before the view is called, so the view keeps whatever it already
                // showed.
                if (!success) {
                    return@getTeamStatistics
                }
                if (result.data == null) {
                    return@getTeamStatistics
                }
                // The cast checks only that the parsed value is a Map. Keys and values are not
                // checked to be String and Int at this point.
                var map: Map<String, Int> =
                    JSON.parse(JSON.toJSON(result.data).toString()) as Map<String, Int>
                mView.get()?.getTeamStatisticsResult(map)
            } catch (e: Exception) {
            }
        }
    }
}
