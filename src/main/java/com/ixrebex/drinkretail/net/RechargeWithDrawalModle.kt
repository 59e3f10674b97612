/*
 * Requests the integral transfer list through NetWorks.integralTransferList, without a dialog or
 * button. It turns the response into a success flag plus the Result.
 */
package com.ixrebex.drinkretail.net

import android.content.Context
import android.util.Log
import com.alibaba.fastjson.JSONObject
import com.ixrebex.drinkretail.MyApplication

object RechargeWithDrawalModle {

    /**
     *积分转账接口
     */
    fun integralTransferList(message : JSONObject,context: Context,listener :(result:Boolean, data : Result)-> Unit ){

        val nextListener = object :SubscriberOnNextListener<Result> {
            override fun onNext(result: Result) {
                Log.d("result","测试通过，消息发送成功 "+result.toString())
                // The flag compares code with MyApplication.rightCode, so a delivered response
                // with any other code still counts as a failure.
                if(MyApplication.rightCode == result.code) listener.invoke(true,result)
                else listener.invoke(false,result)

            }

            override fun onError(result: Result) {
                Log.d("result","测试通过，消息发送失败 "+result.toString())
                // Failures that occur before any response always report false, together with the
                // Result that ProgressSubscriber builds.
                listener.invoke(false,result)
            }
        }
        NetWorks.getInstance().integralTransferList(ProgressSubscriber(nextListener,context,false,false,null,true,false),message)

    }

}
