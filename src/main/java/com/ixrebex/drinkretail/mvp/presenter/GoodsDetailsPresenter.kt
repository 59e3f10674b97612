package com.ixrebex.drinkretail.mvp.presenter

import android.content.Context
import android.view.View

import com.alibaba.fastjson.JSONObject
import com.ixrebex.drinkretail.mvp.IPresenter
import com.ixrebex.drinkretail.mvp.contract.GoodsDetailsContract
import com.ixrebex.drinkretail.net.GoodsDetailsModle
import com.ixrebex.drinkretail.utils.ToastUtil
import com.ixrebex.drinkretail.wxapi.WXPayEntryActivity

class GoodsDetailsPresenter constructor(var view: WXPayEntryActivity, var context: Context)
    : IPresenter<GoodsDetailsContract.view>(view), GoodsDetailsContract.presenter {
    override fun orderAdd(parameter: JSONObject,btn : View) {
        GoodsDetailsModle.orderAdd(parameter, context,btn) { result, model ->
            try {
                if (!result){
                    getMView().get()?.orderAddResult(result, model)
                    return@orderAdd
                }

                if (model.data == null) {
                    getMView().get()?.orderAddResult(result, model)
                    return@orderAdd
                }

                // The view gets the same call on failure, null data and success, so orderAddResult
                // must check result and model.data itself.
                getMView().get()?.orderAddResult(result, model)

            } catch (e: Exception) {
                // This toast shows only when the view callback throws. A failed request goes to
                // the view instead.
                ToastUtil.ToastCenter(context,"购买失败!")
            }
        }
    }


}
