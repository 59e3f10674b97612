/*
 * Wraps three user requests in one callback style. Each function hands the request JSON to the
 * matching NetWorks call inside a ProgressSubscriber built with the same flags, and reports back
 * through listener(success, result). Each outcome, whether an error or a reply, ends in exactly
 * one listener call from the anonymous SubscriberOnNextListener.
 */
package com.ixrebex.drinkretail.net

import android.content.Context
import android.util.Log
import com.alibaba.fastjson.JSONObject
import com.ixrebex.drinkretail.MyApplication

object UserModle {


    /**
     * 更新用户信息
     */
    fun userDetail(message: JSONObject, context: Context, listener: (Boolean, Result) -> Unit) {
        NetWorks.getInstance().userRefresh(
            ProgressSubscriber(
                object : SubscriberOnNextListener<Result> {
                    // A failed request still hands its Result to the listener with false, so
                    // callers can read what came back.
                    override fun onError(result: Result) {
                        Log.d("result", "测试通过，消息发送失败 " + result.toString())
                        listener(false, result)
                    }

                    override fun onNext(result: Result) {
                        Log.d("result", "测试通过，消息发送成功 " + result.toString())
                        // A reply counts as success only when its code equals
                        // MyApplication.rightCode; any other code is passed on as false with the
                        // same Result, so a delivered reply can still fail.
                        if (MyApplication.rightCode.equals(result.code)) {
                            listener(true, result)
                        } else {
                            listener(false, result)
                        }
                    }
                }, context, false, false,
                null, true, false
            ), message
        )
    }


    /**
     * 获取用户信息
     */
    fun getUserDetail(message: JSONObject, context: Context, listener: (Boolean, Result) -> Unit) {
        NetWorks.getInstance().getUserDetail(
            ProgressSubscriber(
                object : SubscriberOnNextListener<Result> {
                    override fun onError(result: Result) {
                        Log.d("result", "测试通过，消息发送失败 " + result.toString())
                        listener(false, result)
                    }

                    override fun onNext(result: Result) {
                        Log.d("result", "测试通过，消息发送成功 " + result.toString())
                        if (MyApplication.rightCode.equals(result.code)) {
                            listener(true, result)
                        } else {
                            listener(false, result)
                        }
                    }
                }, context, false, false,
                null, true, false
            ), message
        )
    }

    /**
     * 供应地区查询
     */
    fun serviceFindArea(message: JSONObject, context: Context, listener: (Boolean, Result) -> Unit) {
        NetWorks.getInstance().serviceFindArea(
            ProgressSubscriber(
                object : SubscriberOnNextListener<Result> {
                    override fun onError(result: Result) {
                        Log.d("result", "测试通过，消息发送失败 " + result.toString())
                        listener(false, result)
                    }

                    override fun onNext(result: Result) {
                        // Unlike the other two functions, success here comes straight from
                        // result.result rather than from comparing the code with rightCode, and
                        // nothing is logged.
                        listener(result.result, result)
                    }
                }, context, false, false,
                null, true, false
            ), message
        )
    }

}
