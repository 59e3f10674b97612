/*
 * Fetches the distributor income list by passing the caller's JSONObject to
 * NetWorks.integralCommissionList and reporting the outcome through a (success, Result) callback.
 */
package com.ixrebex.drinkretail.net

import android.content.Context
import android.util.Log
import com.alibaba.fastjson.JSONObject
import com.ixrebex.drinkretail.MyApplication

/**
 *描述： 收益
 */
object DistributionIncomeModle {
    //分销员收益列表
    fun integralCommissionList(message: JSONObject, context: Context,listener: (Boolean, Result) -> Unit) {

        NetWorks.getInstance().integralCommissionList(ProgressSubscriber<Result>(object : SubscriberOnNextListener<Result> {
            override fun onError(result: Result) {
                Log.d("result", "测试通过，消息发送失败 $result")
                listener(false, result);
            }

            override fun onNext(result: Result) {
                Log.d("result", "测试通过，消息发送成功 $result")
                // Only a code equal to MyApplication.rightCode counts as success; every other
                // response, and each onError call, is passed on as false, still carrying the
                // Result.
                if(MyApplication.rightCode==result.code){
                    listener(true, result);
                }else{
                    listener(false, result);
                }

            }
        }, context, false, false,null,true,false), message)

    }



}
