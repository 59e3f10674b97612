/*
 * Fetches one page of exchangeable goods through GoodsStoreModle and turns the reply into
 * GoodsEntity rows, each carrying its list of commission settings. The reply is an object with a
 * "total" count and a "data" array. total, the view's pageNum and MyApplication.pageSize decide
 * whether this page is the last. The view always hears back through exchangeResult. A failed
 * request, null data or a parse error sends an empty list, and only a full parse sends the rows.
 */
package com.ixrebex.drinkretail.mvp.presenter

import android.content.Context
import android.util.Log

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.ixrebex.drinkretail.MyApplication
import com.ixrebex.drinkretail.mvp.IPresenter
import com.ixrebex.drinkretail.mvp.contract.GoodsStoreContract
import com.ixrebex.drinkretail.net.GoodsStoreModle
import com.ixrebex.drinkretail.utils.DataUtils
import com.ixrebex.drinkretail.view.entity.GoodsEntity
import com.ixrebex.drinkretail.view.kt.goods.GoodsStoreKt

class GoodsStorePresenter constructor(var view: GoodsStoreKt, var context: Context)
    : IPresenter<GoodsStoreContract.view>(view), GoodsStoreContract.presenter {
    override fun exchangeData(parameter: JSONObject) {
        GoodsStoreModle.exchangeRequest(parameter, context) { success, result ->
            var isLastPage = false// 是否是最后一页
            try {
                if (!success){
                    getMView().get()?.exchangeResult(success, false, arrayListOf())
                    return@exchangeRequest
                }

                if (result.data == null){
                    // success is passed through unchanged here, so the view receives true together
                    // with an empty list and isLastPage false.
                    getMView().get()?.exchangeResult(success, false, arrayListOf())
                    return@exchangeRequest
                }

                val list = arrayListOf<GoodsEntity>()
                val data = JSONObject.parseObject(JSON.toJSON(result.data).toString())
                data?.apply {
                    // pageNum is read from the view when the reply arrives, so it must already
                    // hold the number of the page this reply belongs to. Example: with pageSize 10
                    // and pageNum 3, 30 rows count as loaded, so a total of 25 or 30 is the last
                    // page and 31 is not.
                    val total = DataUtils.getIntData(data,"total") // 总条数
                    // 已加载条数不小于总条数则为最后一页
                    isLastPage = total <= (view.pageNum * MyApplication.pageSize)
                    val arry = JSONArray.parseArray(DataUtils.getData(data,"data"))
                    arry?.let {
                        for ((_, v) in arry.withIndex()){
                            val json = v as JSONObject
                            // The same list object is passed to the constructor, filled by the
                            // inner loop and assigned again below.
                            val commissions = arrayListOf<GoodsEntity.Commissions>()
                            val entity = GoodsEntity("", 0, "", "", "", 0, 0, "", "", commissions)
                            entity.description = DataUtils.getData(json,"description")
                            entity.id = DataUtils.getIntData(json,"id")
                            entity.type = DataUtils.getData(json,"type")
                            entity.poster = DataUtils.getData(json,"poster")
                            entity.productName = DataUtils.getData(json,"productName")
                            entity.firstPrice = DataUtils.getIntData(json,"firstPrice")
                            entity.nextPrice = DataUtils.getIntData(json,"nextPrice")
                            entity.status = DataUtils.getData(json,"status")
                            entity.detail = DataUtils.getData(json,"detail")
                            Log.d("GoodsStoreModle","${list.size}->${entity.detail}")
                            // commissions is an array nested in each product row and is read back
                            // as text and parsed again; if parseArray gives null, the product
                            // keeps an empty commission list.
                            val commArry = JSONArray.parseArray(DataUtils.getData(json,"commissions"))
                            commArry?.let {
                                for ((_, v) in commArry.withIndex()){
                                    // This json shadows the product row; every product field has
                                    // already been read above.
                                    val json = v as JSONObject
                                    // All nine commission values, percentages and points included,
                                    // are stored as strings, so any arithmetic on them needs a
                                    // conversion first.
                                    val commission = GoodsEntity.Commissions("", "", "", "", "", "", "", "", "")
                                    commission.userlevel = DataUtils.getData(json,"userlevel")
                                    commission.type = DataUtils.getData(json,"type")
                                    commission.buyPercent = DataUtils.getData(json,"buyPercent")
                                    commission.cashPercent = DataUtils.getData(json,"cashPercent")
                                    commission.id = DataUtils.getData(json,"id")
                                    commission.onePoints = DataUtils.getData(json,"onePoints")
                                    commission.managePoints = DataUtils.getData(json,"managePoints")
                                    commission.recomPoints = DataUtils.getData(json,"recomPoints")
                                    commission.twoPoints = DataUtils.getData(json,"twoPoints")
                                    commissions.add(commission)
                                }
                            }
                            entity.commissions = commissions
                            list.add(entity)
                        }
                    }
                }
                // success is true on this path, and the rows keep the order of the reply's array.
                getMView().get()?.exchangeResult(success, isLastPage, list)

            } catch (e: Exception) {
                // Rows parsed before the exception are discarded. The view gets a failure and
                // isLastPage as it stood when parsing failed.
                getMView().get()?.exchangeResult(false, isLastPage, arrayListOf())
            }
        }
    }


}
