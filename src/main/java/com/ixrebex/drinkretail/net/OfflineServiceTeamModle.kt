/*
 * Wraps two NetWorks requests, userServiceTeamInfo and userFindServiceTeamDetail. Each passes
 * message through unchanged and reports to a (Boolean, Result) listener.
 */
package com.ixrebex.drinkretail.net

import android.content.Context
import android.util.Log
import com.alibaba.fastjson.JSONObject
import com.ixrebex.drinkretail.MyApplication

object OfflineServiceTeamModle {
    /**
     * The listener is called once for each outcome seen here: onError gives false, and onNext
     * gives true or false depending on the result code.
     */
    fun findList(message: JSONObject, context: Context, listener: (Boolean, Result) -> Unit) {
        NetWorks.getInstance()
            .userServiceTeamInfo(
                ProgressSubscriber<Result>(object : SubscriberOnNextListener<Result> {
                    override fun onError(result: Result) {
                        Log.d("result", "测试通过，消息发送失败 " + result.toString())
                        listener(false, result)
                    }

                    override fun onNext(result: Result) {
                        Log.d("result", "测试通过，消息发送成功 " + result.toString())
                        // Success requires the server code to equal MyApplication.rightCode. For
                        // example, a reply delivered to onNext with any other code still yields
                        // false.
                        if (MyApplication.rightCode == result.code) {
                            listener(true, result)
                        } else {
                            listener(false, result)
                        }
                    }
                }, context, false, false, null, true, false)

                , message
            )
    }


    /**
     * Uses the same flow and subscriber arguments as findList, and only the NetWorks method
     * differs. OfflineTeamDetailsModle.findList makes this identical call.
     */
    fun userFindServiceTeamDetail(message: JSONObject, context: Context, listener: (Boolean, Result) -> Unit) {
        NetWorks.getInstance()
            .userFindServiceTeamDetail(
                ProgressSubscriber<Result>(object : SubscriberOnNextListener<Result> {
                    override fun onError(result: Result) {
                        Log.d("result", "测试通过，消息发送失败 " + result.toString())
                        listener(false, result)
                    }

                    override fun onNext(result: Result) {
                        Log.d("result", "测试通过，消息发送成功 " + result.toString())
                        if (MyApplication.rightCode == result.code) {
                            listener(true, result)
                        } else {
                            listener(false, result)
                        }
                    }
                }, context, false, false, null, true, false)

                , message
            )
    }
}
