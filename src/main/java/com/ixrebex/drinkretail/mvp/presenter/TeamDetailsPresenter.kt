/*
 * Loads one page of commission records through DistributionIncomeModle and turns the untyped
 * response into DistributionIncomeEntity objects, each holding a nested buyer and receiver user.
 * The view supplies the current page number used to decide whether more pages remain. Every
 * outcome reaches the view through integralCommissionList as a success flag, that last-page flag
 * and a list. A failed request or missing data yields an empty list, and any exception while
 * parsing yields an empty list flagged as failed.
 */
package com.ixrebex.drinkretail.mvp.presenter

import android.content.Context
import android.util.Log
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.ixrebex.drinkretail.MyApplication
import com.ixrebex.drinkretail.mvp.IPresenter
import com.ixrebex.drinkretail.mvp.contract.inex.DistributionIncomeContract
import com.ixrebex.drinkretail.net.DistributionIncomeModle
import com.ixrebex.drinkretail.net.Result
import com.ixrebex.drinkretail.utils.DataUtils.getData
import com.ixrebex.drinkretail.utils.DataUtils.getIntData
import com.ixrebex.drinkretail.view.entity.inex.DistributionIncomeEntity
import com.ixrebex.drinkretail.view.kt.TeamDetails

class TeamDetailsPresenter : IPresenter<DistributionIncomeContract.view>,
    DistributionIncomeContract.presenter {

    /**
     * Kept as the concrete TeamDetails so that pageNum can be read. Callbacks go through mView
     * instead, which may yield null, and then the result is dropped.
     */
    var view: TeamDetails;
    var mContext: Context

    constructor(view: TeamDetails, mContext: Context) : super(view) {
        this.view = view;
        this.mContext = mContext;
    }


    /**
     * Runs the request with the stored context. Everything below runs inside the model's callback,
     * with its success flag and Result.
     */
    override fun integralCommissionList(parameter: JSONObject) {
        DistributionIncomeModle.integralCommissionList(
            parameter,
            mContext
        ) { success: Boolean, result: Result ->
            var distributionIncomeList: ArrayList<DistributionIncomeEntity> =
                ArrayList<DistributionIncomeEntity>()
            // Starts false, so the early returns and the failure paths report that more pages may
            // follow.
            var isLastPage: Boolean = false
            try {
                // A failed request reports its false flag with the still-empty list.
                if (!success) {
                    mView.get()
                        ?.integralCommissionList(success, isLastPage, distributionIncomeList)
                    return@integralCommissionList
                }
                // With null data nothing is parsed, and the view gets success with an empty list
                // and isLastPage still false.
                if (result.data == null) {
                    mView.get()
                        ?.integralCommissionList(success, isLastPage, distributionIncomeList)
                    return@integralCommissionList
                }
                // Serialising data with JSON.toJSON and parsing the text back gives a JSONObject
                // whatever type the Result holds. A null parse skips the block and reports an
                // empty list as success.
                val dataJsonObj: JSONObject? =
                    JSONObject.parseObject(JSON.toJSON(result.data).toString())
                if (dataJsonObj != null) {
                    // True once total is within the items loaded so far. With pageNum 2 and a page
                    // size of 10, total 20 gives 20 <= 20, so true, while total 21 gives false.
                    isLastPage =
                        (getIntData(dataJsonObj, "total") <= view.pageNum * MyApplication.pageSize)
                    // A null array leaves the list empty but still reports success with the
                    // computed isLastPage.
                    val jsonArray = JSONArray.parseArray(getData(dataJsonObj, "data"))
                    if (jsonArray != null) {
                        var jsonObject: JSONObject
                        var distributionIncomeEntity: DistributionIncomeEntity
                        // For an empty array the range is 0..-1, so the loop body never runs.
                        for (i in 0..(jsonArray.size - 1)) {
                            // An element that is not a JSON object throws here, and the whole page
                            // fails through the catch.
                            jsonObject = jsonArray.get(i) as JSONObject
                            // Every field starts as an empty string or 0, and the assignments
                            // below overwrite them. Any field that is not assigned keeps its
                            // default.
                            distributionIncomeEntity =
                                DistributionIncomeEntity(
                                    "",
                                    "",
                                    "",
                                    0,
                                    "",
                                    "",
                                    "",
                                    DistributionIncomeEntity.BuyUser(
                                        "",
                                        "",
                                        "",
                                        "",
                                        "",
                                        "",
                                        "",
                                        "",
                                        "",
                                        "",
                                        "",
                                        "",
                                        "",
                                        "",
                                        ""
                                    ),
                                    DistributionIncomeEntity.ReceiveUser(
                                        "",
                                        "",
                                        "",
                                        "",
                                        "",
                                        "",
                                        "",
                                        "",
                                        "",
                                        "",
                                        "",
                                        "",
                                        "",
                                        "",
                                        ""
                                    )
                                )
                            distributionIncomeEntity.id = getData(jsonObject, "id")
                            distributionIncomeEntity.buyid = getData(jsonObject, "buyid")
                            distributionIncomeEntity.receiveid =
                                getData(jsonObject, "receiveid")
                            // points is read as a number, unlike the text fields around it.
                            distributionIncomeEntity.points = getIntData(jsonObject, "points")
                            distributionIncomeEntity.createTime =
                                getData(jsonObject, "createTime")
                            distributionIncomeEntity.remark = getData(jsonObject, "remark")
                            distributionIncomeEntity.type = getData(jsonObject, "type")
                            Log.d("DistributionIncome", getData(jsonObject, "type"))
                            // The nested user comes back through getData and is parsed again into
                            // its own object. If parseObject returns null, the non-null
                            // declaration makes Kotlin throw here, which fails the page.
                            var buyuser: JSONObject =
                                JSONObject.parseObject(
                                    JSON.toJSON(getData(jsonObject, "buyuser")).toString()
                                )
                            // also writes into the BuyUser instance the entity already holds, so
                            // no new user object is built.
                            distributionIncomeEntity.buyuser.also { userEntity ->
                                userEntity.id = getData(buyuser, "id")
                                userEntity.uname = getData(buyuser, "uname")
                                userEntity.phonenum = getData(buyuser, "phonenum")
                                userEntity.password = getData(buyuser, "password")
                                userEntity.levelId = getData(buyuser, "levelId")
                                userEntity.status = getData(buyuser, "status")
                                userEntity.parentId = getData(buyuser, "parentId")
                                userEntity.createTime = getData(buyuser, "createTime")
                                userEntity.updateTime = getData(buyuser, "updateTime")
                                userEntity.cashPoints = getData(buyuser, "cashPoints")
                                userEntity.buyPoints = getData(buyuser, "buyPoints")
                                userEntity.incomPoints = getData(buyuser, "incomPoints")
                                userEntity.levelName = getData(buyuser, "levelName")
                                userEntity.parentuser = getData(buyuser, "parentuser")
                            }
                            // Parsed the same way as buyuser, with the same null rule.
                            var receiveuser: JSONObject =
                                JSONObject.parseObject(
                                    JSON.toJSON(getData(jsonObject, "receiveuser"))
                                        .toString()
                                )
                            distributionIncomeEntity.receiveuser.also { userEntity ->
                                userEntity.id = getData(receiveuser, "id")
                                userEntity.uname = getData(receiveuser, "uname")
                                userEntity.phonenum = getData(receiveuser, "phonenum")
                                userEntity.password = getData(receiveuser, "password")
                                userEntity.levelId = getData(receiveuser, "levelId")
                                userEntity.status = getData(receiveuser, "status")
                                userEntity.parentId = getData(receiveuser, "parentId")
                                userEntity.createTime = getData(receiveuser, "createTime")
                                userEntity.updateTime = getData(receiveuser, "updateTime")
                                userEntity.cashPoints = getData(receiveuser, "cashPoints")
                                userEntity.buyPoints = getData(receiveuser, "buyPoints")
                                userEntity.incomPoints = getData(receiveuser, "incomPoints")
                                userEntity.levelName = getData(receiveuser, "levelName")
                                userEntity.parentuser = getData(receiveuser, "parentuser")
                            }
                            // Every parsed record is added; nothing filters by type or status.
                            distributionIncomeList.add(distributionIncomeEntity)
                        }
                    }
                }
                // Reached on the success path, with isLastPage and the list as built above.
                mView.get()
                    ?.integralCommissionList(success, isLastPage, distributionIncomeList)
            } catch (e: Exception) {
                // Any exception fails the page, so the view shows a failed load, not an empty one.
                mView.get()
                    ?.integralCommissionList(false, isLastPage, ArrayList<DistributionIncomeEntity>())
            }
        }
    }
}
