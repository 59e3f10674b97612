/*
 * Sends the version, SMS, login and register requests through NetWorks, each wrapped in a
 * ProgressSubscriber whose listener forwards the outcome to the caller's lambda. Unlike the other
 * request objects, onNext here passes result.result straight through as the success flag instead
 * of comparing result.code with a constant, so the reply's boolean field decides. onError always
 * reports false with whatever Result it received.
 */
package com.ixrebex.drinkretail.net

import android.content.Context
import android.util.Log
import android.view.View
import com.alibaba.fastjson.JSONObject

object LoginModle {
    fun sendVersion(message: JSONObject, context: Context, listener: (b: Boolean, Result: Result) -> Unit) {
        NetWorks.getInstance().sendVersion(ProgressSubscriber(object : SubscriberOnNextListener<Result> {
            override fun onNext(result: Result) { //请求成功
                Log.d("result", "测试通过，消息发送成功 $result")
                // The flag comes from the reply's own result field, so a reply that arrives but
                // carries result false still reaches the listener as false.
                listener.invoke(result.result, result)
            }

            override fun onError(result: Result) { //请求出错
                Log.d("result", "测试通过，消息发送失败 $result")
                listener.invoke(false, result)
            }
        }, context, false, isShowOptionDialog = false, btn = null, isShowDialog = true, isLoading = false), message)
    }

    fun sendSms(message: JSONObject, context: Context, listener: (b: Boolean, Result: Result) -> Unit) {
        NetWorks.getInstance().sendSms(ProgressSubscriber(object : SubscriberOnNextListener<Result> {
            override fun onNext(result: Result) { //请求成功
                Log.d("result", "测试通过，消息发送成功 $result")
                listener.invoke(result.result, result)
            }

            override fun onError(result: Result) { //请求出错
                Log.d("result", "测试通过，消息发送失败 $result")
                listener.invoke(false, result)
            }
        }, context, false, isShowOptionDialog = false, btn = null, isShowDialog = true, isLoading = false), message)
    }

    /**
     * Takes the View that triggered the request and hands it to ProgressSubscriber as btn. It also
     * passes true where the calls without a button pass false.
     */
    fun login(message: JSONObject, context: Context, btn: View, listener: (b: Boolean, Result: Result) -> Unit) {
        NetWorks.getInstance().login(ProgressSubscriber(object : SubscriberOnNextListener<Result> {
            override fun onNext(result: Result) { //请求成功
                Log.d("result", "测试通过，消息发送成功 $result")
                listener.invoke(result.result, result)
            }

            override fun onError(result: Result) { //请求出错
                Log.d("result", "测试通过，消息发送失败 $result")
                listener.invoke(false, result)
            }
        }, context, true, isShowOptionDialog = false, btn = btn, isShowDialog = true, isLoading = false), message)
    }

    /**
     * Built the same way as login, with the button and the same true argument; only the NetWorks
     * method differs.
     */
    fun register(message: JSONObject, context: Context, btn: View, listener: (b: Boolean, Result: Result) -> Unit) {
        NetWorks.getInstance().register(ProgressSubscriber(object : SubscriberOnNextListener<Result> {
            override fun onNext(result: Result) { //请求成功
                Log.d("result", "测试通过，消息发送成功 $result")
                listener.invoke(result.result, result)
            }

            override fun onError(result: Result) { //请求出错
                Log.d("result", "测试通过，消息发送失败 $result")
                listener.invoke(false, result)
            }
        }, context, true, isShowOptionDialog = false, btn = btn, isShowDialog = true, isLoading = false), message)
    }


}
