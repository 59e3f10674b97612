/*
 * Wraps three backend calls behind callbacks: each method sends the caller's JSONObject through a
 * NetWorks request with a ProgressSubscriber, and the anonymous listener turns the reply into a
 * (success, Result) pair. certification and uploadFile judge success by comparing result.code with
 * MyApplication.rightCode, while serviceFindArea uses the response's own result flag. Every path,
 * onError included, passes the Result on, so callers can read it either way.
 */
package com.ixrebex.drinkretail.net

import android.content.Context
import android.util.Log
import android.view.View
import com.alibaba.fastjson.JSONObject
import com.ixrebex.drinkretail.MyApplication

/**
 *描述： 实名认证
 */
object CertificationModle {
    //实名认证
    fun certification(message: JSONObject, context: Context,btn:View, listener: (Boolean, Result) -> Unit) {

        // The view btn is handed to the subscriber with a true flag, unlike the other two calls
        // here, which pass false and null.
        NetWorks.getInstance().userEdit(ProgressSubscriber<Result>(object : SubscriberOnNextListener<Result> {
            override fun onError(result: Result) {
                Log.d("result", "测试通过，消息发送失败 $result")
                listener(false, result);
            }

            override fun onNext(result: Result) {
                Log.d("result", "测试通过，消息发送成功 $result")
                // A code other than rightCode is reported as failure even though the request
                // itself completed.
                if(MyApplication.rightCode==result.code){
                    listener(true, result);
                }else{
                    listener(false, result);
                }

            }
        }, context, true, false,btn,true,false), message)

    }

    //上传文件
    fun uploadFile(message: JSONObject, context: Context, listener: (Boolean, Result) -> Unit) {

        NetWorks.getInstance().saveFile(ProgressSubscriber<Result>(object : SubscriberOnNextListener<Result> {
            override fun onError(result: Result) {
                Log.d("result", "测试通过，消息发送失败 $result")
                listener(false, result);
            }

            override fun onNext(result: Result) {
                Log.d("result", "测试通过，消息发送成功 $result")
                if(MyApplication.rightCode==result.code){
                    listener(true, result);
                }else{
                    listener(false, result);
                }

            }
        }, context, false, false,null,true,false), message)

    }

    //查询所属区域
    fun serviceFindArea(message: JSONObject, context: Context, listener: (Boolean, Result) -> Unit) {

        NetWorks.getInstance().serviceFindArea(ProgressSubscriber(object : SubscriberOnNextListener<Result> {
            override fun onError(result: Result) {
                Log.d("result", "测试通过，消息发送失败 $result")
                listener(false, result);
            }

            override fun onNext(result: Result) {
                // No code check here: the response's result flag becomes the success value.
                listener(result.result, result);
            }
        }, context, false, false,null,true,false), message)

    }


}
