/*
 * Fetches one page of orders through OrderAllModle and delivers them to the order list fragment as
 * OrderEntity objects. The callback rejects failed or empty responses and re-parses the response
 * data. It then computes a last-page flag by comparing total with the fragment's pageNum times
 * MyApplication.pageSize. Each row is converted together with its nested address, user and
 * product. Results and failures both reach the view through orderResult, with an empty list
 * whenever the request or the parsing did not succeed.
 */
package com.ixrebex.drinkretail.mvp.presenter.order

import android.content.Context

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.ixrebex.drinkretail.MyApplication
import com.ixrebex.drinkretail.mvp.IPresenter
import com.ixrebex.drinkretail.mvp.contract.order.OrderAllContract
import com.ixrebex.drinkretail.net.OrderAllModle
import com.ixrebex.drinkretail.utils.DataUtils
import com.ixrebex.drinkretail.utils.StringUtils
import com.ixrebex.drinkretail.view.entity.OrderEntity
import com.ixrebex.drinkretail.view.fragment.OrderFragments.OrderFragmentAll

/**
 * The fragment is kept as its concrete type so pageNum can be read; it is also registered with
 * IPresenter as the contract view reached through mView.
 */
class OrderAllPresenter(var view: OrderFragmentAll, var mContext: Context) :
    IPresenter<OrderAllContract.view>(view), OrderAllContract.presenter {
    override fun order(parameter: JSONObject) {
        // return@order exits only this callback, and isLastPage stays false on those early exits.
        OrderAllModle.order(parameter, mContext) { suc, result ->
            var isLastPage = false
            try {
                if (!suc) {
                    // A failed request is reported with an empty list and a not-last flag, and no
                    // parsing is attempted.
                    this.mView.get()?.orderResult(suc, false, arrayListOf())
                    return@order
                }

                if (null == result.data) {
                    this.mView.get()?.orderResult(suc, false, arrayListOf())
                    return@order
                }

                val orderList = arrayListOf<OrderEntity>()

                // Response data is converted to its JSON text and parsed back, so it can be read
                // as a JSONObject whatever type the model returned.
                val data = JSONObject.parseObject(JSON.toJSON(result.data).toString())

                if (null != data) {
                    val total = DataUtils.getIntData(data, "total")
                    // Example: with a page size of 20, total 40 and pageNum 2 give 40 <= 40, so
                    // the second page is the last one; a total of 41 would leave room for a third.
                    isLastPage = total <= view.pageNum * MyApplication.pageSize

                    val list = JSONArray.parseArray(DataUtils.getData(data, "data"))
                    if (null != list) {
                        // An empty array gives the range 0..-1, so no rows are built and an empty
                        // list is delivered.
                        for (i in 0..(list.size - 1)) {
                            val obj = list[i] as JSONObject

                            // Every scalar starts as an empty string or 0, and addr, user and
                            // product start as empty placeholders, so the entity is complete
                            // before the row's values are copied in.
                            val morderEntity =
                                OrderEntity(
                                    "",
                                    "",
                                    "",
                                    "",
                                    0,
                                    "",
                                    "",
                                    "",
                                    0,
                                    "",
                                    "",
                                    OrderEntity.User(
                                        "",
                                        "",
                                        "",
                                        ""
                                    ),
                                    OrderEntity.Product(
                                        "",
                                        "",
                                        "",
                                        ""
                                    ),
                                    OrderEntity.Addr(
                                        "",
                                        "",
                                        ""
                                    )
                                )
                            morderEntity.id = DataUtils.getData(obj, "id")
                            morderEntity.uid = DataUtils.getData(obj, "uid")
                            morderEntity.pid = DataUtils.getData(obj, "pid")
                            morderEntity.status = DataUtils.getData(obj, "status")
                            // Only num and totalMoney are read as ints; id, status and the other
                            // scalar fields are kept as strings.
                            morderEntity.num = DataUtils.getIntData(obj, "num")
                            morderEntity.orderType = DataUtils.getData(obj, "orderType")
                            morderEntity.totalMoney = DataUtils.getIntData(obj, "totalMoney")
                            morderEntity.logisticsCode = DataUtils.getData(obj, "logisticsCode")
                            morderEntity.logisticsName = DataUtils.getData(obj, "logisticsName")
                            morderEntity.createTime = DataUtils.getData(obj, "createTime")

                            // The address is optional: when StringUtils.isNUll reports the value
                            // empty, the placeholder Addr from the constructor stays in place with
                            // empty fields.
                            val addrData = DataUtils.getData(obj, "addr")
                            if (!StringUtils.isNUll(addrData)) {
                                // The raw address value is turned into JSON text and reparsed so
                                // its fields can be read by key.
                                val addrTemp = JSONObject.parseObject(JSON.toJSON(addrData).toString())

                                val addr = OrderEntity.Addr(
                                    "",
                                    "",
                                    ""
                                )

                                addr.addr = DataUtils.getData(addrTemp, "addr")
                                addr.uname = DataUtils.getData(addrTemp, "uname")
                                addr.phonenum = DataUtils.getData(addrTemp, "phonenum")

                                morderEntity.addr = addr
                            }

                            // Unlike addr, user and product are parsed without an emptiness check,
                            // and a fresh object replaces the placeholder on every row.
                            val userData = JSON.toJSON(DataUtils.getData(obj, "user")).toString()
                            val userTemp = JSONObject.parseObject(userData)

                            val user = OrderEntity.User(
                                "",
                                "",
                                "",
                                ""
                            )
                            user.id = DataUtils.getData(userTemp, "id")
                            user.levelId = DataUtils.getData(userTemp, "levelId")
                            user.phonenum = DataUtils.getData(userTemp, "phonenum")
                            user.uname = DataUtils.getData(userTemp, "uname")

                            morderEntity.user = user

                            val productData = JSON.toJSON(DataUtils.getData(obj, "product")).toString()
                            val productTemp = JSONObject.parseObject(productData)

                            val product = OrderEntity.Product(
                                "",
                                "",
                                "",
                                ""
                            )
                            product.id = DataUtils.getData(productTemp, "id")
                            product.productName = DataUtils.getData(productTemp, "productName")
                            product.poster = DataUtils.getData(productTemp, "poster")
                            product.type = DataUtils.getData(productTemp, "type")

                            morderEntity.product = product

                            // Rows are appended in the same order as the server's array.
                            orderList.add(morderEntity)
                        }
                    }
                }

                // The list is delivered only after the whole array has been mapped, and a null
                // mView.get() drops it without notice.
                this.mView.get()?.orderResult(suc, isLastPage, orderList)
            } catch (e: Exception) {
                // An error in any single order fails the page, and rows parsed before it are
                // discarded. isLastPage keeps whatever value it had when the failure happened.
                this.mView.get()?.orderResult(false, isLastPage, arrayListOf())
            }
        }
    }
}
