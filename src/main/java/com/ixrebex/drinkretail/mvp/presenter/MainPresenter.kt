/*
 * Presenter for the main fragment, with four request methods that all follow one pattern. Each
 * method sends its parameter and the stored context through MainModle, converts the response's
 * data into fastjson objects, builds entities and passes them to the matching result method on the
 * view. A failed request, null data or any exception while parsing ends the callback without
 * calling the view. For posters, goods and exchange items, the list sits under a "data" key inside
 * result.data. For the config call, result.data is itself the array. The config call also writes
 * one value into MyApplication before notifying the view.
 */
package com.ixrebex.drinkretail.mvp.presenter

import android.content.Context
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.ixrebex.drinkretail.MyApplication
import com.ixrebex.drinkretail.mvp.IPresenter
import com.ixrebex.drinkretail.mvp.contract.MainContract
import com.ixrebex.drinkretail.net.MainModle
import com.ixrebex.drinkretail.utils.DataUtils
import com.ixrebex.drinkretail.view.entity.GoodsEntity
import com.ixrebex.drinkretail.view.entity.PosterEntity
import com.ixrebex.drinkretail.view.fragment.FragmentMain

/**
 * The fragment goes to IPresenter as the view that the callbacks reach through getMView(), and is
 * also kept as a field. The context field is handed to every MainModle request below.
 */
class MainPresenter(view: FragmentMain, context: Context)
    : IPresenter<MainContract.view>(view), MainContract.presenter {

    var view = view
    var context = context

    override fun posterData(parameter: JSONObject) {
        // The callback returns early on failure, so posterResult is only reached after a
        // successful request and always receives true for success.
        MainModle.posterRequest(parameter, context) { success: Boolean, result ->
            if (!success) return@posterRequest
            try {
                //整体JSON对象
                if (result.data == null) return@posterRequest

                // The two lists are filled in step, so the image at index n is the path of the
                // poster at index n. If no object or array is found, both reach the view empty.
                var posterList = ArrayList<PosterEntity>()
                var imageList = ArrayList<String>()
                // Turns result.data into JSON text and back so it becomes a JSONObject. Its "data" key
                // holds the poster array.
                var jsonObject = JSONObject.parseObject(JSON.toJSON(result.data).toString())
                if (jsonObject != null) {
//                取data数组
                    var strData = DataUtils.getData(jsonObject, "data")
                    //最外层JSONArry数组
                    var jsonArry = JSONArray.parseArray(strData)
                    if (jsonArry != null) {
                        // The range 0..size-1 visits every element: a size of 3 gives 0, 1 and 2,
                        // and a size of 0 gives 0..-1, which is empty. An element that is not a
                        // JSONObject makes the cast throw, which ends in the catch below with no
                        // view call.
                        for (i in 0..jsonArry.size - 1) {
                            var jsonObj = jsonArry.get(i) as JSONObject
                            // The entity starts with blank strings and a blank Operator, then
                            // apply overwrites each field from the element. The object is
                            // discarded unless the status check below passes.
                            PosterEntity(
                                    "", "", "", "", "", "", "", "",
                                    PosterEntity.Operator("","",""), "").apply {
                                id = DataUtils.getData(jsonObj, "id")
                                path = DataUtils.getData(jsonObj, "path")
                                auditorId = DataUtils.getData(jsonObj, "auditorId")
                                auditor = DataUtils.getData(jsonObj, "auditor")
                                operationId = DataUtils.getData(jsonObj, "operationId")
                                title = DataUtils.getData(jsonObj, "title")
                                type = DataUtils.getData(jsonObj, "type")
                                url = DataUtils.getData(jsonObj, "url")
                                status = DataUtils.getData(jsonObj, "status")

                                // The operator is a nested object, read as text and parsed again.
                                // Its three fields are copied into the Operator built in the
                                // constructor.
                                var strOperator = JSONObject.parseObject(DataUtils.getData(jsonObj, "operator"))
                                operator?.id = DataUtils.getData(strOperator, "id")
                                operator?.account = DataUtils.getData(strOperator, "account")
                                operator?.nickName = DataUtils.getData(strOperator, "nickName")

                                // 只保留审核通过的海报
                                if (status.equals("passed")) {
                                    posterList.add(this)
                                    imageList.add(this.path)
                                }

                            }

                        }
                    }
                }
                // Reached for every successful response that parses without an exception, even
                // when both lists are empty. If getMView().get() gives null, the results are
                // dropped.
                getMView().get()?.apply {
                    this.posterResult(success, posterList, imageList)
                }

            } catch (e: Exception) {
            }

        }
    }

    /**
     * Follows the same path as posterData but keeps every element and reads a nested commissions
     * array for each goods item.
     */
    override fun goodsData(parameter: JSONObject) {
        MainModle.goodsRequest(parameter, context) { success: Boolean, result ->
            if (!success) return@goodsRequest
            try {
                //整体JSON对象
                if (result.data == null) return@goodsRequest

                var goodsList = ArrayList<GoodsEntity>()

                var jsonObject = JSONObject.parseObject(JSON.toJSON(result.data).toString())
                if (jsonObject != null) {
//                取data数组
                    var strData = DataUtils.getData(jsonObject, "data")
                    //最外层JSONArry数组
                    var jsonArry = JSONArray.parseArray(strData)
                    if (jsonArry != null) {
                        for (i in 0..jsonArry.size - 1) {
                            var jsonObj = jsonArry.get(i) as JSONObject
                            // A new list is made for each goods element and passed to the
                            // constructor. The inner loop fills that same list, so the entity sees
                            // the commissions as they are added.
                            var commissionsList = ArrayList<GoodsEntity.Commissions>()
                            goodsList.add(GoodsEntity(
                                    "", 0, "", "", "", 0, 0, "", "",
                                    commissionsList).apply {
                                description = DataUtils.getData(jsonObj, "description")
                                // Only id, firstPrice and nextPrice are read as ints through
                                // getIntData. All other fields, including the commission
                                // percentages and points, stay strings.
                                id = DataUtils.getIntData(jsonObj, "id")
                                type = DataUtils.getData(jsonObj, "type")
                                poster = DataUtils.getData(jsonObj, "poster")
                                productName = DataUtils.getData(jsonObj, "productName")
                                firstPrice = DataUtils.getIntData(jsonObj, "firstPrice")
                                nextPrice = DataUtils.getIntData(jsonObj, "nextPrice")
                                status = DataUtils.getData(jsonObj, "status")
                                detail = DataUtils.getData(jsonObj, "detail")

                                //取第三层data数组
                                var strData3 = DataUtils.getData(jsonObj, "commissions")
                                //第三层JSONArry数组
                                var jsonArry3 = JSONArray.parseArray(strData3)
                                if (jsonArry3 != null) {
                                    // The inner loop reuses the names i and jsonObj, which shadow
                                    // the outer ones only inside this block. The outer loop's
                                    // index is unaffected.
                                    for (i in 0..jsonArry3.size - 1) {
                                        var jsonObj = jsonArry3.get(i) as JSONObject
                                        commissionsList.add(GoodsEntity.Commissions(
                                                "", "", "", "", "", "", "", "", "").apply {
                                            userlevel = DataUtils.getData(jsonObj, "userlevel")
                                            type = DataUtils.getData(jsonObj, "type")
                                            buyPercent = DataUtils.getData(jsonObj, "buyPercent")
                                            cashPercent = DataUtils.getData(jsonObj, "cashPercent")
                                            id = DataUtils.getData(jsonObj, "id")
                                            onePoints = DataUtils.getData(jsonObj, "onePoints")
                                            managePoints = DataUtils.getData(jsonObj, "managePoints")
                                            recomPoints = DataUtils.getData(jsonObj, "recomPoints")
                                            twoPoints = DataUtils.getData(jsonObj, "twoPoints")
                                        })
                                    }
                                }
                                // This assigns the same list object that was passed to the
                                // constructor, so it changes nothing about what the entity holds.
                                commissions = commissionsList
                            })
                        }
                    }
                }
                // Called with the full goods list, empty or not, whenever parsing finished without
                // an exception.
                getMView().get()?.apply {
                    this.goodsResult(success, goodsList)
                }

            } catch (e: Exception) {
            }

        }
    }

    /**
     * Same parsing as goodsData for the exchange list.
     */
    override fun exchangeData(parameter: JSONObject) {
        // Only the request and the result callback (exchangeResult) differ from goodsData; the
        // parsing is identical.
        MainModle.exchangeRequest(parameter, context) { success: Boolean, result ->
            if (!success) return@exchangeRequest
            try {
                //整体JSON对象
                if (result.data == null) return@exchangeRequest

                var exchangeList = ArrayList<GoodsEntity>()

                var jsonObject = JSONObject.parseObject(JSON.toJSON(result.data).toString())
                if (jsonObject != null) {
//                取data数组
                    var strData = DataUtils.getData(jsonObject, "data")
                    //最外层JSONArry数组
                    var jsonArry = JSONArray.parseArray(strData)
                    if (jsonArry != null) {
                        for (i in 0..jsonArry.size - 1) {
                            var jsonObj = jsonArry.get(i) as JSONObject
                            var commissionsList = ArrayList<GoodsEntity.Commissions>()
                            exchangeList.add(GoodsEntity(
                                    "", 0, "", "", "", 0, 0, "", "",
                                    commissionsList).apply {
                                description = DataUtils.getData(jsonObj, "description")
                                id = DataUtils.getIntData(jsonObj, "id")
                                type = DataUtils.getData(jsonObj, "type")
                                poster = DataUtils.getData(jsonObj, "poster")
                                productName = DataUtils.getData(jsonObj, "productName")
                                firstPrice = DataUtils.getIntData(jsonObj, "firstPrice")
                                nextPrice = DataUtils.getIntData(jsonObj, "nextPrice")
                                status = DataUtils.getData(jsonObj, "status")
                                detail = DataUtils.getData(jsonObj, "detail")

                                //取第三层data数组
                                var strData3 = DataUtils.getData(jsonObj, "commissions")
                                //第三层JSONArry数组
                                var jsonArry3 = JSONArray.parseArray(strData3)
                                if (jsonArry3 != null) {
                                    for (i in 0..jsonArry3.size - 1) {
                                        var jsonObj = jsonArry3.get(i) as JSONObject
                                        commissionsList.add(GoodsEntity.Commissions(
                                                "", "", "", "", "", "", "", "", "").apply {
                                            userlevel = DataUtils.getData(jsonObj, "userlevel")
                                            type = DataUtils.getData(jsonObj, "type")
                                            buyPercent = DataUtils.getData(jsonObj, "buyPercent")
                                            cashPercent = DataUtils.getData(jsonObj, "cashPercent")
                                            id = DataUtils.getData(jsonObj, "id")
                                            onePoints = DataUtils.getData(jsonObj, "onePoints")
                                            managePoints = DataUtils.getData(jsonObj, "managePoints")
                                            recomPoints = DataUtils.getData(jsonObj, "recomPoints")
                                            twoPoints = DataUtils.getData(jsonObj, "twoPoints")
                                        })
                                    }
                                }
                                commissions = commissionsList
                            })
                        }
                    }
                }
                getMView().get()?.apply {
                    this.exchangeResult(success, exchangeList)
                }

            } catch (e: Exception) {
            }

        }
    }

    /**
     * Here result.data is the array of config entries itself, each entry with a "cname" and a
     * "value". It is serialized and reparsed as an array, with no "data" key lookup.
     */
    override fun systemConfigFindList(parameter: JSONObject) {
        MainModle.systemConfigFindList(parameter, context) { success: Boolean, result ->
            if (!success) return@systemConfigFindList

            try {
                //整体JSON对象
                if (result.data == null) return@systemConfigFindList

                // The notice stays empty when no entry is named "notice". If several match, the
                // last one wins: entries with the values "A" and then "B" leave "B".
                var notice = ""

//                取data数组
                var jsonArry = JSONArray.parseArray(JSON.toJSON(result.data).toString())

                if (jsonArry != null) {
                    for (i in 0..jsonArry.size - 1) {
                        var jsonObj = jsonArry.get(i) as JSONObject
                        //公告
                        if (DataUtils.getData(jsonObj, "cname").equals("notice")) {
                            notice = DataUtils.getData(jsonObj, "value")
                        }

                        // The is_pay value is written to the MyApplication field during the loop,
                        // before and apart from the view callback. It is therefore set even when
                        // the view is gone, and each later successful call overwrites it.
                        if (DataUtils.getData(jsonObj, "cname").equals("is_pay")) {
                            MyApplication.is_pay = DataUtils.getData(jsonObj, "value")
                        }
                    }
                }
                // Only the notice text reaches the view; is_pay is not passed on.
                getMView().get()?.apply {
                    //公告
                    this.systemConfigFindList(notice)
                }

            } catch (e: Exception) {
            }

        }
    }
}
