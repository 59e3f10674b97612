package com.ixrebex.drinkretail.mvp.presenter

import android.content.Context
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.ixrebex.drinkretail.MyApplication
import com.ixrebex.drinkretail.mvp.IPresenter
import com.ixrebex.drinkretail.mvp.contract.PropagateContract
import com.ixrebex.drinkretail.net.PropagateModle
import com.ixrebex.drinkretail.net.Result
import com.ixrebex.drinkretail.utils.DataUtils
import com.ixrebex.drinkretail.view.entity.PropagateEntity
import com.ixrebex.drinkretail.view.kt.user.PropagateKt

/**
 * Loads one page of promotions and reports through propagateResult on every path: an empty list on
 * failure or on missing data, a failure on a parse error.
 */
class PropagatePresenter : IPresenter<PropagateContract.view>, PropagateContract.presenter {


    var view: PropagateKt;
    var context: Context

    constructor(view: PropagateKt, context: Context) : super(view) {
        this.view = view;
        this.context = context;
    }

    override fun propagateData(parameter: JSONObject) {
        // The callback can fire after the view is gone. When mView.get() returns null, the report
        // is skipped without error.
        PropagateModle.propagateRequest(parameter, context) { success: Boolean, result: Result ->
            var propagateList: ArrayList<PropagateEntity> = ArrayList<PropagateEntity>()
            var isLastPage = false;
            try {
                if (!success) {
                    mView.get()?.propagateResult(success, isLastPage, propagateList)
                    return@propagateRequest
                }
                try {
                    if (result.data == null) {
                        mView.get()?.propagateResult(success, isLastPage, propagateList)
                        return@propagateRequest
                    }
                    var jsonObject: JSONObject? =
                        JSONObject.parseObject(JSON.toJSON(result.data).toString())
                    // isLastPage is true once total fits within the pages loaded so far. With
                    // pageNum 3 and a page size of 10, total 25 gives 25 <= 30, so true, while
                    // total 31 gives false. Total counts every item, including those the status
                    // filter below drops.
                    jsonObject?.also { jsonObject ->
                        isLastPage =
                            DataUtils.getIntData(jsonObject, "total") <= view.pageNum * MyApplication.pageSize
                        JSONArray.parseArray(DataUtils.getData(jsonObject, "data"))
                            ?.also { promotions ->
                                var promotion: PropagateEntity
                                for (i in 0..(promotions.size - 1)) {
                                    // Each element gets a new entity. Reusing one would make every
                                    // list entry the same object.
                                    promotion = PropagateEntity("", "", "", "", "", "", "")
                                    (promotions.get(i) as JSONObject).also { jsonObject ->
                                        promotion.path = DataUtils.getData(jsonObject, "path")
                                        promotion.title = DataUtils.getData(jsonObject, "title")
                                        promotion.url = DataUtils.getData(jsonObject, "url")
                                        promotion.remark = DataUtils.getData(jsonObject, "remark")
                                        promotion.type = DataUtils.getData(jsonObject, "type")
                                        promotion.status = DataUtils.getData(jsonObject, "status")
                                        promotion.createTime =
                                            DataUtils.getData(jsonObject, "createTime")
                                        // Only "passed" items are kept, so a page can hold fewer
                                        // items than the page size, or none at all.
                                        if (promotion.status.equals("passed")) {
                                            propagateList.add(promotion)
                                        }
                                    }
                                }
                            }
                    }
                    mView.get()?.propagateResult(success, isLastPage, propagateList)
                } catch (e: Exception) {
                    // The partial list is dropped and a failure reported, but isLastPage keeps any
                    // value set before the error.
                    mView.get()?.propagateResult(false, isLastPage, ArrayList<PropagateEntity>())
                }
            } catch (e: Exception) {
                mView.get()?.propagateResult(false, isLastPage, ArrayList<PropagateEntity>())
            }
        }
    }

}
