/*
 * Submits a product order: the caller's JSONObject is sent through NetWorks.orderAdd and the
 * outcome comes back as a (success, Result) callback.
 */
package com.ixrebex.drinkretail.net

import android.content.Context
import android.util.Log
import android.view.View
import com.alibaba.fastjson.JSONObject

/**
 *描述： 商品详情
 */
object GoodsDetailsModle {

    //商品订单提交
    fun orderAdd(message: JSONObject, context: Context, btn:View, listener: (Boolean, Result) -> Unit) {

        // The caller's view btn is passed to the subscriber together with a true flag.
        NetWorks.getInstance().orderAdd(ProgressSubscriber<Result>(object : SubscriberOnNextListener<Result> {
            override fun onError(result: Result) {
                Log.d("result", "测试通过，消息发送失败 $result")
                listener(false, result);
            }

            override fun onNext(result: Result) {
                Log.d("result", "测试通过，消息发送成功 $result")

                // The response's result flag alone decides success here; result.code is not
                // checked.
                listener(result.result, result);
            }
        }, context, true, false,btn,true,false), message)

    }


}
