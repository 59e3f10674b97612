/*
 * Requests the distribution list: the caller's JSONObject goes to NetWorks.customerFindList, and
 * the response is reduced to a (success, Result) callback.
 */
package com.ixrebex.drinkretail.net

import android.content.Context
import android.util.Log
import com.alibaba.fastjson.JSONObject
import com.ixrebex.drinkretail.MyApplication

/**
 *描述： 分销列表
 */
object CustomerFindListModle {
    //分销列表
    fun customerFindList(message: JSONObject, context: Context,listener: (Boolean, Result) -> Unit) {

        NetWorks.getInstance().customerFindList(ProgressSubscriber<Result>(object : SubscriberOnNextListener<Result> {
            override fun onError(result: Result) {
                Log.d("result", "测试通过，消息发送失败 $result")
                listener(false, result);
            }

            override fun onNext(result: Result) {
                Log.d("result", "测试通过，消息发送成功 $result")
                // Success requires result.code to equal MyApplication.rightCode; any other code,
                // like an onError call, reaches the listener as false with the Result attached.
                if(MyApplication.rightCode==result.code){
                    listener(true, result);
                }else{
                    listener(false, result);
                }

            }
        }, context, false, false,null,true,false), message)

    }



}
