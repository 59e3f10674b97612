/*
 * Requests team statistics and reports the outcome to a callback as a success flag plus the
 * Result. The JSON message is sent through NetWorks.getTeamStatistics wrapped in a
 * ProgressSubscriber, and its error path always reports false.
 */
package com.ixrebex.drinkretail.net

import android.content.Context
import android.util.Log

import com.alibaba.fastjson.JSONObject
import com.ixrebex.drinkretail.MyApplication

object TeamStatisticsModle {
    fun getTeamStatistics(
        message: JSONObject,
        context: Context,
        listener: (Boolean, Result) -> Unit
    ) {
        NetWorks.getInstance().getTeamStatistics(
            ProgressSubscriber(object : SubscriberOnNextListener<Result> {
                override fun onError(result: Result) {
                    Log.d("result", "测试通过，消息发送失败 $result")
                    listener(false, result)
                }

                override fun onNext(result: Result) {
                    Log.d("result", "测试通过，消息发送成功 $result")
                    // A reply that arrives counts as success only when its code equals
                    // MyApplication.rightCode; any other code reports false.
                    if (MyApplication.rightCode == result.code) {
                        listener(true, result)
                    } else {
                        listener(false, result)
                    }
                }
            }, context, false, false, null, true, false), message
        )
    }
}
