/*
 * Sends SMS and password-update requests through NetWorks and hands the caller a flag and a
 * Result. Unlike the other request objects shown, it takes success from the Result's own result
 * field rather than from comparing its code with MyApplication.rightCode.
 */
package com.ixrebex.drinkretail.net

import android.content.Context
import android.util.Log
import android.view.View
import com.alibaba.fastjson.JSONObject

object ResetPwdModle {

    fun sendSms(message : JSONObject,context: Context,listener : (result:Boolean,data :Result)-> Unit){

        val nextListener = object :SubscriberOnNextListener<Result> {
            override fun onNext(result: Result) {
                Log.d("result","测试通过，消息发送成功 "+result.toString())
                // A non-success code still reaches the lambda, with whatever result flag the
                // response carries.
                listener.invoke(result.result,result)
            }

            override fun onError(result: Result) {
                Log.d("result","测试通过，消息发送失败 "+result.toString())
                listener.invoke(false,result)
            }
        }
        NetWorks.getInstance().sendSms(ProgressSubscriber(nextListener,context,false,false,null,true,false),message)
    }


    fun updatePassword(message : JSONObject,context: Context,btn:View,listener : (result:Boolean,data :Result)-> Unit){

        val nextListener = object :SubscriberOnNextListener<Result> {
            override fun onNext(result: Result) {
                Log.d("result","测试通过，消息发送成功 "+result.toString())
                listener.invoke(result.result,result)
            }

            override fun onError(result: Result) {
                Log.d("result","测试通过，消息发送失败 "+result.toString())
                listener.invoke(false,result)
            }
        }

        // Only this call enables the loading dialog and passes btn, which ProgressSubscriber makes
        // clickable again on success or error. The dialog cannot be cancelled.
        NetWorks.getInstance().updatePassword(ProgressSubscriber(nextListener,context,true,
                false, btn,true,false),message)
    }
}
