/*
 * Submits an order through GoodsDetailsModle, passing the pressed button along with the
 * parameters, and forwards the model's reply to the WXPayEntryActivity view through
 * orderAddResult. Failure, null data and success all reach that same view method with the
 * unchanged success flag and result.
 */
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
        GoodsDetailsModle.orderAdd(parameter, context,btn) { success, result ->
            try {
                if (!success){
                    getMView().get()?.orderAddResult(success, result)
                    return@orderAdd
                }

                if (result.data == null) {
                    getMView().get()?.orderAddResult(success, result)
                    return@orderAdd
                }

                // The view gets the same call on failure, null data and success, so orderAddResult
                // must check success and result.data itself.
                getMView().get()?.orderAddResult(success, result)

            } catch (e: Exception) {
                // Only an exception raised while forwarding the reply leads here; the view then
                // gets no call, and the user sees a centered purchase-failed toast.
                ToastUtil.ToastCenter(context,"购买失败!")
            }
        }
    }


}
