/*
 * Wraps two user-level requests, allUserLevel and getUserDetail, in one pattern: a
 * ProgressSubscriber carries an anonymous listener into a NetWorks method along with the caller's
 * JSON body. A reply whose code equals MyApplication.rightCode gives true to the caller's lambda,
 * and any other code or the error path gives false. The Result is passed either way, so callers
 * can read its fields.
 */
package com.ixrebex.drinkretail.net

import android.content.Context
import android.util.Log
import com.alibaba.fastjson.JSONObject
import com.ixrebex.drinkretail.MyApplication

object LevelModle {
    fun allUserLevel(message: JSONObject, context: Context, listener: (b: Boolean, Result: Result) -> Unit) {
        NetWorks.getInstance().userAllUserLevel(ProgressSubscriber(object : SubscriberOnNextListener<Result> {
            override fun onNext(result: Result) { //请求成功
                Log.d("result", "测试通过，消息发送成功 $result")
                // Success means the code matches rightCode, not just that a reply arrived, so a
                // delivered reply with another code reaches the listener as false.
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

    fun getUserDetail(message: JSONObject, context: Context, listener: (b: Boolean, Result: Result) -> Unit) {
        NetWorks.getInstance().getUserDetail(ProgressSubscriber(object : SubscriberOnNextListener<Result> {
            override fun onNext(result: Result) { //请求成功
                Log.d("result", "测试通过，消息发送成功 $result")
                when (MyApplication.rightCode == result.code) {
                    true -> listener.invoke(true, result)
                    false -> listener.invoke(false, result)
                }
            }

            // The error path does not look at the code and always reports false.
            override fun onError(result: Result) { //请求出错
                Log.d("result", "测试通过，消息发送失败 $result")
                listener.invoke(false, result)
            }
        }, context, false, isShowOptionDialog = false, btn = null, isShowDialog = true, isLoading = false), message)
    }


}
