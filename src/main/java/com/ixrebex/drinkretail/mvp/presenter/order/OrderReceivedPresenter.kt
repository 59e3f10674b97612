/*
 * Fetches a page of orders awaiting receipt for OrderFragmentToBeReceived. The request and its
 * Context go to OrderReceivedModle.order, whose callback converts the response into OrderEntity
 * objects. The callback reports them, with an end-of-list flag, through orderResult. The flag is
 * derived from the response's total and the fragment's pageNum before any order is read. Any
 * single entry that fails to parse turns the whole page into a failure.
 */
package com.ixrebex.drinkretail.mvp.presenter.order

import android.content.Context

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.ixrebex.drinkretail.MyApplication
import com.ixrebex.drinkretail.mvp.IPresenter
import com.ixrebex.drinkretail.mvp.contract.order.OrderReceivedContract
import com.ixrebex.drinkretail.net.OrderReceivedModle
import com.ixrebex.drinkretail.net.Result
import com.ixrebex.drinkretail.utils.DataUtils
import com.ixrebex.drinkretail.utils.StringUtils
import com.ixrebex.drinkretail.view.entity.OrderEntity
import com.ixrebex.drinkretail.view.fragment.OrderFragments.OrderFragmentToBeReceived

/**
 * Keeps the fragment itself to read pageNum, and the Context for OrderReceivedModle.order. The
 * fragment is also handed to IPresenter, whose mView receives the results.
 */
class OrderReceivedPresenter(var view: OrderFragmentToBeReceived, var mContext: Context) : IPresenter<OrderReceivedContract.view>(view), OrderReceivedContract.presenter {


    /**
     * The outcome only reaches the fragment through orderResult. A failed request, or a successful
     * one without data, produces an empty list with isend false.
     */
    override fun order(parameter: JSONObject) {
        OrderReceivedModle.order(parameter, mContext, { success: Boolean, result: Result ->
            var isend = false
            // An exception from the cast or from the nested parsing of any single order sends the
            // whole page to the catch. The view then gets a failure.
            try {
                val orderList:MutableList<OrderEntity> = ArrayList()
                if (success) {
                    if (result.data != null) {
                        // 对成功结果处理
                        val data = JSONObject.parseObject(JSON.toJSON(result.data).toString())
                        if (data != null) {
                            val dataTotal = DataUtils.getIntData(data, "total")
                            // Compares the total with the number of rows the loaded pages can
                            // hold. For example, if pageSize were 20 and the total were 45,
                            // pageNum 2 gives 45 <= 40, so not at the end. pageNum 3 gives 45 <=
                            // 60, so at the end.
                            isend = dataTotal <= view.pageNum * MyApplication.pageSize//是否到底

                            val arrayData = JSONArray.parseArray(DataUtils.getData(data, "data"))
                            if (arrayData != null && arrayData.size > 0) {
                                for (i in 0..(arrayData.size - 1)) {
                                    val jsonObject = arrayData[i] as JSONObject
                                    // Each order begins blank, including its nested user, product
                                    // and address, and is then filled field by field from the
                                    // array element.
                                    val order = OrderEntity("", "", "", "", 0, "", "", "", 0, "", "", OrderEntity.User("", "", "", ""), OrderEntity.Product("", "", "", ""), OrderEntity.Addr("", "", ""))
                                    order.id = DataUtils.getData(jsonObject, "id")
                                    order.uid = DataUtils.getData(jsonObject, "uid")//用户
                                    order.pid = DataUtils.getData(jsonObject, "pid")
                                    order.status = DataUtils.getData(jsonObject, "status")//状态
                                    order.num = DataUtils.getIntData(jsonObject, "num")
                                    order.orderType = DataUtils.getData(jsonObject, "orderType")//类型
                                    order.totalMoney = DataUtils.getIntData(jsonObject, "totalMoney")//总金额
                                    order.logisticsCode = DataUtils.getData(jsonObject, "logisticsCode")//物流代码
                                    order.logisticsName = DataUtils.getData(jsonObject, "logisticsName")//物流名称
                                    order.createTime = DataUtils.getData(jsonObject, "createTime")//下单时间

                                    val addr = DataUtils.getData(jsonObject, "addr")
                                    // Skips address parsing when addr is empty, leaving the blank
                                    // Addr in place. User and product below are parsed on every
                                    // order.
                                    if (!StringUtils.isNUll(addr)) {
                                        val addr1 = JSONObject.parseObject(JSON.toJSON(addr).toString())
                                        order.addr.addr = DataUtils.getData(addr1, "addr")
                                        order.addr.uname = DataUtils.getData(addr1, "uname")
                                        order.addr.phonenum = DataUtils.getData(addr1, "phonenum")
                                    }
                                    val user1 = JSONObject.parseObject(JSON.toJSON(DataUtils.getData(jsonObject, "user")).toString())
                                    order.user.id = DataUtils.getData(user1, "id")
                                    order.user.levelId = DataUtils.getData(user1, "levelId")
                                    order.user.phonenum = DataUtils.getData(user1, "phonenum")
                                    order.user.uname = DataUtils.getData(user1, "uname")

                                    val product1 = JSONObject.parseObject(JSON.toJSON(DataUtils.getData(jsonObject, "product")).toString())
                                    order.product.id = DataUtils.getData(product1, "id")
                                    order.product.productName = DataUtils.getData(product1, "productName")
                                    order.product.poster = DataUtils.getData(product1, "poster")
                                    order.product.type = DataUtils.getData(product1, "type")

                                    orderList.add(order)
                                }
                            }
                        }
                    }
                }
                // An empty orderList with success true is possible, for instance when the server
                // returns an empty data array. When mView.get() is null the result goes nowhere.
                mView.get()?.orderResult(success, isend, orderList)
            } catch (e: Exception) {
                // On failure the list is always empty, while isend carries whatever value was
                // computed before the exception.
                mView.get()?.orderResult(false, isend, ArrayList())
            }
        })
    }
}
