/*
 * Sends two requests through NetWorks, each wrapped in a ProgressSubscriber and reported as
 * listener(success, result). In both, success means the reply code equals MyApplication.rightCode,
 * and an error also reaches the listener as false.
 */
package com.ixrebex.drinkretail.net

import android.content.Context
import android.util.Log
import android.view.View
import com.alibaba.fastjson.JSONObject
import com.ixrebex.drinkretail.MyApplication

object WithDrawModle{

    /**
     * 用户端提现转账
     */
    fun withDraw(
        message: JSONObject,
        context: Context,
        listener: (Boolean, Result) -> Unit
    ) {
        // The ProgressSubscriber here gets true as its third argument, where the user requests
        // pass false; its other flags match theirs.
        NetWorks.getInstance().integralTransferToUser(
            ProgressSubscriber(
                object : SubscriberOnNextListener<Result> {
                    override fun onError(result: Result) {
                        Log.d("result", "测试通过，消息发送失败 " + result.toString())
                        listener(false, result)
                    }

                    override fun onNext(result: Result) {
                        Log.d("result", "测试通过，消息发送成功 " + result.toString())
                        // Only a code equal to MyApplication.rightCode is reported as true; errors
                        // and any other code both reach the listener as false, along with the
                        // Result.
                        if (MyApplication.rightCode.equals(result.code)) {
                            listener(true, result)
                        } else {
                            listener(false, result)
                        }
                    }
                }, context, true, false,
                null, true, false
            ), message
        )
    }


    /**
     * 获取用户更多信息
     */
    fun userGetUserDetailInfo(message: JSONObject, context: Context,btn: View, listener: (Boolean, Result) -> Unit) {
        NetWorks.getInstance().userGetUserDetailInfo(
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
                }, context, true, false,
                btn, true, false
            ), message
        )
    }


}
