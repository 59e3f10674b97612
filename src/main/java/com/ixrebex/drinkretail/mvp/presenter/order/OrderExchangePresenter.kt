/*
 * Loads one page of orders for the to-be-received list. OrderReceivedModle.order sends the request
 * with the given parameter and Context, then calls back with a success flag and a Result. The
 * callback decides from the response's total whether paging has ended, turns each element of the
 * data array into an OrderEntity, and passes both to orderResult on the view. The page number is
 * read from the concrete view field, but the result is delivered through mView, so both must point
 * at the same screen.
 */
package com.ixrebex.drinkretail.mvp.presenter.order

import android.content.Context

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.ixrebex.drinkretail.MyApplication
import com.ixrebex.drinkretail.mvp.IPresenter
import com.ixrebex.drinkretail.mvp.contract.order.OrderExchangeContract
import com.ixrebex.drinkretail.net.OrderExchangeModle
import com.ixrebex.drinkretail.net.Result
import com.ixrebex.drinkretail.utils.DataUtils
import com.ixrebex.drinkretail.utils.StringUtils
import com.ixrebex.drinkretail.view.entity.OrderEntity
import com.ixrebex.drinkretail.view.kt.OrderExchangeKt

/**
 * Holds the concrete view so pageNum can be read, and the Context that OrderExchangeModle.order
 * requires. The same view is also passed to IPresenter, which is where mView comes from.
 */
class OrderExchangePresenter(var view: OrderExchangeKt, var mContext: Context) : IPresenter<OrderExchangeContract.view>(view), OrderExchangeContract.presenter {


    /**
     * Nothing is returned; every outcome is reported through orderResult. When success is false or
     * result.data is null, the view still gets a call, with an empty list and isend false.
     */
    override fun order(parameter: JSONObject) {
        OrderExchangeModle.order(parameter, mContext, { success: Boolean, result: Result ->
            var isend = false
            // Any exception while reading the response lands in the catch, so one bad order
            // fails the whole page. This includes an array element that is not an object or an
            // unparsable user or product.
            try {
                val orderList:MutableList<OrderEntity> = ArrayList()
                if (success) {
                    if (result.data != null) {
                        // 对成功结果处理
                        val data = JSONObject.parseObject(JSON.toJSON(result.data).toString())
                        if (data != null) {
                            val dataTotal = DataUtils.getIntData(data, "total")
                            // Paging ends once the pages loaded so far can hold the total. With a
                            // pageSize of 10 and a total of 25, pageNum 2 gives 25 <= 20, which is
                            // false, and pageNum 3 gives 25 <= 30, which is true.
                            isend = dataTotal <= view.pageNum * MyApplication.pageSize
                            val arrayData = JSONArray.parseArray(DataUtils.getData(data, "data"))
                            if (arrayData != null && arrayData.size > 0) {
                                for (i in 0..(arrayData.size - 1)) {
                                    val jsonObject = arrayData[i] as JSONObject
                                    // Starts each order as a blank entity of empty strings and
                                    // zeros, then overwrites its fields from the response. Nested
                                    // user, product and address objects start out blank too.
                                    val order = OrderEntity("", "", "", "", 0, "", "", "", 0, "", "", OrderEntity.User("", "", "", ""), OrderEntity.Product("", "", "", ""), OrderEntity.Addr("", "", ""))
                                    order.id = DataUtils.getData(jsonObject, "id")
                                    order.uid = DataUtils.getData(jsonObject, "uid")//用户
                                    order.pid = DataUtils.getData(jsonObject, "pid")
                                    order.status = DataUtils.getData(jsonObject, "status")//状态
                                    order.createTime = DataUtils.getData(jsonObject, "createTime")//下单时间
                                    order.num = DataUtils.getIntData(jsonObject, "num")
                                    order.orderType = DataUtils.getData(jsonObject, "orderType")//类型
                                    order.totalMoney = DataUtils.getIntData(jsonObject, "totalMoney")//总金额
                                    order.logisticsCode = DataUtils.getData(jsonObject, "logisticsCode")//物流代码
                                    order.logisticsName = DataUtils.getData(jsonObject, "logisticsName")//物流名称

                                    val addr = DataUtils.getData(jsonObject, "addr")
                                    // The address is optional: when StringUtils.isNUll reports
                                    // addr as empty, order.addr keeps its blank values. User and
                                    // product below are parsed with no such check.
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
                // A successful call can still deliver an empty list, for example when the data
                // array is empty. If mView.get() yields null, nothing is delivered.
                mView.get()?.orderResult(success, isend, orderList)
            } catch (e: Exception) {
                // Always sends an empty list, but passes isend as it stood when the exception was
                // thrown. Because isend is set before parsing starts, it can be true here.
                mView.get()?.orderResult(false, isend, ArrayList())
            }
        })
    }
}
