/*
 * Looks up the list of exchangeable products by sending the caller's JSONObject to
 * NetWorks.productFind and answering through a (success, Result) callback.
 */
package com.ixrebex.drinkretail.net

import android.content.Context
import android.util.Log
import com.alibaba.fastjson.JSONObject
import com.ixrebex.drinkretail.MyApplication

/**
 *描述： 商店
 */
object GoodsStoreModle {

    //兑换商品列表查询
    fun exchangeRequest(message: JSONObject, context: Context, listener: (Boolean, Result) -> Unit) {

        NetWorks.getInstance().productFind(ProgressSubscriber<Result>(object : SubscriberOnNextListener<Result> {
            override fun onError(result: Result) {
                Log.d("result", "测试通过，消息发送失败 $result")
                listener(false, result);
            }

            override fun onNext(result: Result) {
                Log.d("result", "测试通过，消息发送成功 $result")
                // A response counts as success only when its code equals MyApplication.rightCode;
                // otherwise, and on onError, the listener gets false plus the Result.
                if(MyApplication.rightCode==result.code){
                    listener(true, result);
                }else{
                    listener(false, result);
                }

            }
        }, context, false, false,null,true,false), message)

    }
}
