/*
 * Loads the points grant list: the caller's JSONObject goes to NetWorks.integralGrantList and the
 * reply is reduced to a (success, Result) callback.
 */
package com.ixrebex.drinkretail.net

import android.content.Context
import android.util.Log
import com.alibaba.fastjson.JSONObject
import com.ixrebex.drinkretail.MyApplication

/**
 *描述： 积分列表
 */
object InExCompanyIssuedModle {
    //积分赠送列表
    fun integralGrantList(message: JSONObject, context: Context,listener: (Boolean, Result) -> Unit) {

        NetWorks.getInstance().integralGrantList(ProgressSubscriber<Result>(object : SubscriberOnNextListener<Result> {
            override fun onError(result: Result) {
                Log.d("result", "测试通过，消息发送失败 $result")
                listener(false, result);
            }

            override fun onNext(result: Result) {
                Log.d("result", "测试通过，消息发送成功 $result")
                // Success needs result.code to match MyApplication.rightCode; mismatched codes and
                // onError both reach the listener as false with the Result still attached.
                if(MyApplication.rightCode==result.code){
                    listener(true, result);
                }else{
                    listener(false, result);
                }

            }
        }, context, false, false,null,true,false), message)

    }



}
