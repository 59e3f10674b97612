/*
 * Home-screen contract with four independent requests, each taking JSON parameters: goods,
 * posters, the system configuration list and exchange goods. Every view callback except
 * systemConfigFindList carries a success flag. The configuration result arrives as a single notice
 * string, and posters come with an extra list of link strings.
 */
package com.ixrebex.drinkretail.mvp.contract

import com.alibaba.fastjson.JSONObject
import com.ixrebex.drinkretail.mvp.IView
import com.ixrebex.drinkretail.view.entity.GoodsEntity
import com.ixrebex.drinkretail.view.entity.PosterEntity

class MainContract {
    interface view : IView {
        fun goodsResult(success:Boolean,data:MutableList<GoodsEntity>)
        fun posterResult(success: Boolean,data:MutableList<PosterEntity>,links:MutableList<String>)
        fun systemConfigFindList(noticeStr:String)
        fun exchangeResult(success: Boolean,data: MutableList<GoodsEntity>)
    }

    interface presenter {
        fun goodsData(parameter: JSONObject)
        fun posterData(parameter: JSONObject)
        fun systemConfigFindList(parameter: JSONObject)
        fun exchangeData(parameter: JSONObject)
    }
}
