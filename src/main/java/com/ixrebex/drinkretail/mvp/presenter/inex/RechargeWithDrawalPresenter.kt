/*
 * Fetches one page of point transfer records through RechargeWithDrawalModle and hands them to the
 * fragment view as TransFormEntity objects. The model's callback first checks the request outcome
 * and then re-parses the response data as a JSON object. It works out whether this is the last
 * page from total and the fragment's current pageNum, then maps each row along with its nested
 * sender and receiver. Every outcome is reported through the view's integralCashList: a failed
 * request, missing data, a mapped page or a thrown exception.
 */
package com.ixrebex.drinkretail.mvp.presenter.inex

import android.content.Context

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.ixrebex.drinkretail.MyApplication
import com.ixrebex.drinkretail.mvp.IPresenter
import com.ixrebex.drinkretail.mvp.contract.inex.RechargeWithDrawalContract
import com.ixrebex.drinkretail.net.RechargeWithDrawalModle
import com.ixrebex.drinkretail.utils.DataUtils
import com.ixrebex.drinkretail.utils.StringUtils
import com.ixrebex.drinkretail.view.entity.TransFormEntity
import com.ixrebex.drinkretail.view.fragment.inExFragment.FragmentRechargeWithDrawal

/**
 * view is passed to IPresenter as the contract view and also kept as the concrete fragment, so its
 * pageNum can be read when working out the last-page flag.
 */
class RechargeWithDrawalPresenter(var view: FragmentRechargeWithDrawal, var mConext: Context) :
    IPresenter<RechargeWithDrawalContract.view>(view), RechargeWithDrawalContract.presenter {
    override fun integralCashList(parameter: JSONObject) {
        // The return@integralTransferList statements below leave only this callback lambda, not
        // integralCashList itself.
        RechargeWithDrawalModle.integralTransferList(parameter, mConext) { suc, result ->
            var isLastPage = false
            try {
                if (!suc) {
                    // If mView.get() yields null, the safe call skips delivery and the result is
                    // dropped.
                    this.mView.get()?.integralCashList(suc, false, arrayListOf())
                    return@integralTransferList
                }

                if (null == result.data) {
                    this.mView.get()?.integralCashList(suc, false, arrayListOf())
                    return@integralTransferList
                }

                val transferList = arrayListOf<TransFormEntity>()

                // result.data is converted to JSON text and parsed back, so it can be read as a
                // JSONObject whatever type the model supplied.
                val data = JSONObject.parseObject(JSON.toJSON(result.data).toString())

                if (null != data) {
                    val total = DataUtils.getIntData(data, "total")
                    // This is the last page when every record fits within the pages loaded so far.
                    // For example, if pageSize were 10, total 25 with pageNum 3 gives 25 <= 30,
                    // which is true, while pageNum 2 gives 25 <= 20, which is false.
                    isLastPage = total <= view.pageNum * MyApplication.pageSize

                    val list = JSONArray.parseArray(DataUtils.getData(data, "data"))
                    if (null != list) {
                        // For an empty array the range 0..-1 is empty, so the body never runs.
                        for (i in 0..(list.size - 1)) {
                            val obj = list[i] as JSONObject

                            // Sender and receiver start with empty strings and id 0, so a row
                            // without that nested object still yields a complete entity with those
                            // defaults.
                            val senduser =
                                TransFormEntity.Senduser(
                                    "",
                                    "",
                                    0
                                )
                            val receiveuser =
                                TransFormEntity.Receiveuser(
                                    "",
                                    "",
                                    0
                                )
                            val transferEntity =
                                TransFormEntity(
                                    0,
                                    0,
                                    0,
                                    "",
                                    receiveuser,
                                    senduser
                                )

                            transferEntity.createTime = DataUtils.getData(obj, "createTime")
                            transferEntity.points = DataUtils.getIntData(obj, "points")
                            transferEntity.receiveid = DataUtils.getIntData(obj, "receiveid")
                            transferEntity.sendid = DataUtils.getIntData(obj, "sendid")

                            // The nested sender is turned back into text and parsed again only
                            // when StringUtils.isNUll reports it non-empty. Its fields are written
                            // into the same senduser instance that was handed to the constructor
                            // above.
                            val sendData = JSON.toJSON(DataUtils.getData(obj, "senduser")).toString()
                            if (!StringUtils.isNUll(sendData)) {
                                val umap = JSONObject.parseObject(sendData)
                                senduser.id =
                                    DataUtils.getIntData(umap, "id")
                                senduser.phonenum =
                                    DataUtils.getData(umap, "phonenum")
                                senduser.uname = DataUtils.getData(umap, "uname")
                            }

                            transferEntity.senduser = senduser

                            // The receiver follows the same steps as the sender, filling the
                            // receiveuser instance in place.
                            val receiveData = JSON.toJSON(DataUtils.getData(obj, "receiveuser")).toString()
                            if (!StringUtils.isNUll(receiveData)) {
                                val umap = JSONObject.parseObject(receiveData)
                                receiveuser.id =
                                    DataUtils.getIntData(umap, "id")
                                receiveuser.phonenum =
                                    DataUtils.getData(umap, "phonenum")
                                receiveuser.uname = DataUtils.getData(umap, "uname")
                            }

                            transferEntity.receiveuser = receiveuser

                            transferList.add(transferEntity)
                        }
                    }
                }

                // suc is true here, and isLastPage reflects total only if data parsed to a
                // non-null object.
                this.mView.get()?.integralCashList(suc, isLastPage, transferList)
            } catch (e: Exception) {
                this.mView.get()?.integralCashList(false, isLastPage, arrayListOf())
            }
        }
    }
}
