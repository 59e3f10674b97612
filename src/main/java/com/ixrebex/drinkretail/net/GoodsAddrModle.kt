/*
 * Queries the area for a shipping address through NetWorks.serviceFindArea, passing the caller's
 * JSONObject and reporting back a (success, Result) pair.
 */
package com.ixrebex.drinkretail.net

import android.content.Context
import android.util.Log
import com.alibaba.fastjson.JSONObject

/**
 *描述： 收货地址
 */
object GoodsAddrModle {


    //查询所属区域
    fun serviceFindArea(message: JSONObject, context: Context, listener: (Boolean, Result) -> Unit) {

        NetWorks.getInstance().serviceFindArea(ProgressSubscriber(object : SubscriberOnNextListener<Result> {
            override fun onError(result: Result) {
                Log.d("result", "测试通过，消息发送失败 $result")
                listener(false, result);
            }

            override fun onNext(result: Result) {
                // Success comes from the response's result flag rather than from comparing its
                // code with rightCode.
                listener(result.result, result);
            }
        }, context, false, false,null,true,false), message)

    }


}
