/*
 * Runs the userGetNumByUid request from NetWorks with message as its argument and turns the
 * outcome into a (Boolean, Result) callback.
 */
package com.ixrebex.drinkretail.net

import android.content.Context
import android.util.Log
import com.alibaba.fastjson.JSONObject
import com.ixrebex.drinkretail.MyApplication

object OfflineDetailsModle {
    fun findList(message: JSONObject, context: Context, listener: (Boolean, Result) -> Unit) {
        NetWorks.getInstance()
            .userGetNumByUid(
                ProgressSubscriber<Result>(object : SubscriberOnNextListener<Result> {
                    override fun onError(result: Result) {
                        Log.d("result", "测试通过，消息发送失败 " + result.toString())
                        listener(false, result)
                    }

                    override fun onNext(result: Result) {
                        Log.d("result", "测试通过，消息发送成功 " + result.toString())
                        // A delivered response counts as success only when its code equals
                        // MyApplication.rightCode. Any other code reaches the listener as false,
                        // the same as an error does.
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
