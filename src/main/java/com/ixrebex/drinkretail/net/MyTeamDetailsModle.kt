/*
 * Sends one team-detail query via NetWorks.userFindTeamDetail wrapped in a ProgressSubscriber. It
 * then tells the caller's lambda true when result.code equals MyApplication.rightCode, and false
 * otherwise or on error, passing the Result along either way.
 */
package com.ixrebex.drinkretail.net

import android.content.Context
import android.util.Log
import com.alibaba.fastjson.JSONObject
import com.ixrebex.drinkretail.MyApplication

object MyTeamDetailsModle {
    fun findList(message: JSONObject, context: Context, listener: (b: Boolean, Result: Result) -> Unit) {
        NetWorks.getInstance().userFindTeamDetail(ProgressSubscriber(object : SubscriberOnNextListener<Result> {
            override fun onNext(result: Result) { //请求成功
                Log.d("result", "测试通过，消息发送成功 $result")
                // A reply whose code differs from rightCode still arrives here, not in onError,
                // and becomes false.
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
}
