/*
 * Shows the current user's team statistics. onCreate wires the back button, builds a JSON request
 * holding the user's id and passes it to the presenter. Results come back through
 * getTeamStatisticsResult, which adds one inflated row per map entry to teamPerformanceLayout.
 */
package com.ixrebex.drinkretail.view.kt

import android.os.Bundle
import android.view.LayoutInflater
import android.widget.RelativeLayout
import android.widget.TextView
import com.alibaba.fastjson.JSONObject
import com.ixrebex.drinkretail.MyApplication
import com.ixrebex.drinkretail.R
import com.ixrebex.drinkretail.mvp.contract.TeamStatisticsContract
import com.ixrebex.drinkretail.mvp.presenter.TeamStatisticsPresenter
import com.ixrebex.drinkretail.view.BaseKt
import kotlinx.android.synthetic.main.kt_teamperformance.*

class TeamPerformanceKt : BaseKt(), TeamStatisticsContract.view {
    private val mPresenter: TeamStatisticsPresenter = TeamStatisticsPresenter(this, this)

    override fun getLayoutId() = R.layout.kt_teamperformance

    override fun initViews() {
    }

    override fun onCreate(savedInstanceState: Bundle?){
        super.onCreate(savedInstanceState)
        //返回
        teamPerformanceBackBtn.setOnClickListener {
            finish()
        }
        val jsonObject = JSONObject()
        // The non-null assertion throws if no user is stored, so this screen needs a logged-in
        // user.
        jsonObject["uid"]=MyApplication.userinfo!!.id
        mPresenter.getTeamStatistics(jsonObject)
    }

    override fun getTeamStatisticsResult(map: Map<String, Int>) {
        // Rows follow the map's iteration order and are appended without clearing earlier ones; an
        // empty map adds nothing.
        map.entries.forEach {
            val layoutTeamStatisticsItem = LayoutInflater.from(this@TeamPerformanceKt).inflate(R.layout.layout_teamstatisticsname,null) as RelativeLayout
            val statisticsTv = layoutTeamStatisticsItem.findViewById<TextView>(R.id.teamStatisticsTv)
            // An entry such as ("Sales", 12) shows as "Sales：12".
            statisticsTv.text = "${it.key}："+it.value
            teamPerformanceLayout.addView(layoutTeamStatisticsItem)
        }
    }
}
