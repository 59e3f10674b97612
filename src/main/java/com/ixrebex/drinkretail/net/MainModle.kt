/*
 * Groups four requests, for posters, products, exchange and system configuration, that all share
 * one shape. A ProgressSubscriber built with btn null and isShowDialog true wraps a listener and
 * goes to a NetWorks method together with the caller's JSON body. onNext reports true only when
 * result.code equals MyApplication.rightCode, and onError reports false. The Result is handed over
 * in every case, so a failed call still exposes its code.
 */
package com.ixrebex.drinkretail.net

import android.content.Context
import android.util.Log
import com.alibaba.fastjson.JSONObject
import com.ixrebex.drinkretail.MyApplication

object MainModle {
    fun posterRequest(message: JSONObject, context: Context, listener: (b: Boolean, Result: Result) -> Unit) {
        NetWorks.getInstance().posterRequest(ProgressSubscriber(object : SubscriberOnNextListener<Result> {
            override fun onNext(result: Result) { //请求成功
                Log.d("result", "测试通过，消息发送成功 $result")
                // Comparing against rightCode splits server replies: a code equal to it gives
                // true, and anything else, including a well-formed reply with a different code,
                // gives false.
                when (MyApplication.rightCode == result.code) {
                    true -> listener.invoke(true, result)
                    false -> listener.invoke(false, result)
                }
            }

            override fun onError(result: Result) { //请求出错
                Log.d("result", "测试通过，消息发送失败 $result")
                listener.invoke(false, result)
            }
        }, context, false, isShowOptionDialog = false, btn = null, isShowDialog = true, isLoading = false), message)
    }

    /**
     * Forwards the body unchanged to NetWorks.productFind; this object adds no fields of its own.
     */
    fun goodsRequest(message: JSONObject, context: Context, listener: (b: Boolean, Result: Result) -> Unit) {
        NetWorks.getInstance().productFind(ProgressSubscriber(object : SubscriberOnNextListener<Result> {
            override fun onNext(result: Result) { //请求成功
                Log.d("result", "测试通过，消息发送成功 $result")
                when (MyApplication.rightCode == result.code) {
                    true -> listener.invoke(true, result)
                    false -> listener.invoke(false, result)
                }
            }

            override fun onError(result: Result) { //请求出错
                Log.d("result", "测试通过，消息发送失败 $result")
                listener.invoke(false, result)
            }
        }, context, false, isShowOptionDialog = false, btn = null, isShowDialog = true, isLoading = false), message)
    }

    fun exchangeRequest(message: JSONObject, context: Context, listener: (b: Boolean, Result: Result) -> Unit) {
        // Uses productFind, the same NetWorks method as goodsRequest, so the two differ only in
        // the body the caller passes.
        NetWorks.getInstance().productFind(ProgressSubscriber(object : SubscriberOnNextListener<Result> {
            override fun onNext(result: Result) { //请求成功
                Log.d("result", "测试通过，消息发送成功 $result")
                when (MyApplication.rightCode == result.code) {
                    true -> listener.invoke(true, result)
                    false -> listener.invoke(false, result)
                }
            }

            override fun onError(result: Result) { //请求出错
                Log.d("result", "测试通过，消息发送失败 $result")
                listener.invoke(false, result)
            }
        }, context, false, isShowOptionDialog = false, btn = null, isShowDialog = true, isLoading = false), message)
    }


    /**
     * Same success test as the other calls; the listener receives the raw Result and must pull any
     * data out of it itself.
     */
    fun systemConfigFindList(message: JSONObject, context: Context, listener: (b: Boolean, Result: Result) -> Unit) {
        NetWorks.getInstance().systemConfigFindList(ProgressSubscriber(object : SubscriberOnNextListener<Result> {
            override fun onNext(result: Result) { //请求成功
                Log.d("result", "测试通过，消息发送成功 $result")
                when (MyApplication.rightCode == result.code) {
                    true -> listener.invoke(true, result)
                    false -> listener.invoke(false, result)
                }
            }

            // onError reports false without looking at the Result's code.
            override fun onError(result: Result) { //请求出错
                Log.d("result", "测试通过，消息发送失败 $result")
                listener.invoke(false, result)
            }
        }, context, false, isShowOptionDialog = false, btn = null, isShowDialog = true, isLoading = false), message)
    }
}
