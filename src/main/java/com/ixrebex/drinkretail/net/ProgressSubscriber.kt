/*
 * Wraps an Rx subscription for Result responses. It can show a loading dialog from start to
 * completion and makes an optional button clickable again. It shows toasts for network failures
 * and, when isLoading is set, for non-success codes. Every outcome is then forwarded to a
 * SubscriberOnNextListener. Dialog work goes through a ProgressDialogHandler, and cancelling that
 * dialog unsubscribes this subscriber.
 */
package com.ixrebex.drinkretail.net

import android.content.Context
import android.util.Log
import android.view.View
import com.ixrebex.drinkretail.MyApplication
import com.ixrebex.drinkretail.utils.ToastUtil
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import retrofit2.adapter.rxjava.HttpException
import rx.Subscriber

class ProgressSubscriber<T> constructor(
        var mSubscriberOnNextListener: SubscriberOnNextListener<Result>,
        var context: Context,
        var canShow : Boolean,//控制是否显示弹窗
        var isShowOptionDialog: Boolean,//控制是否弹窗可以取消
        var btn: View?,//控制按钮可以点击
        var isShowDialog: Boolean ,//控制是否需要返回的msg信息
        var isLoading: Boolean //控制是否需要吐司

) : Subscriber<T>(), ProgressCancelListener {
    private var mProgressDialogHandler: ProgressDialogHandler? = null

    init {
        // isShowOptionDialog becomes the dialog's cancelable flag, so it decides whether
        // cancelling the dialog can unsubscribe.
        mProgressDialogHandler = ProgressDialogHandler(context, this, isShowOptionDialog )
    }

    private fun showProgressDialog() {
        if (mProgressDialogHandler != null&& canShow) {
            mProgressDialogHandler!!.obtainMessage(ProgressDialogHandler.SHOW_PROGRESS_DIALOG).sendToTarget()
        }
    }

    private fun dismissProgressDialog() {
        if (mProgressDialogHandler != null&& canShow ) {
            mProgressDialogHandler!!.obtainMessage(ProgressDialogHandler.DISMISS_PROGRESS_DIALOG).sendToTarget()
            // Dropping the handler makes any later show or dismiss call do nothing for this
            // subscriber.
            mProgressDialogHandler = null
        }
    }


    override fun onStart() {
        showProgressDialog()
    }

    override fun onCompleted() {
        dismissProgressDialog()
    }

    override fun onError(e: Throwable) {
        Log.d("result","获取的数据失败:"+e)
        if(null != btn )
            btn!!.isClickable = true
        Log.e("progress",""+e.toString())
        // Stays 0 unless the error is an HttpException, whose status replaces it; for example a
        // 404 yields Result code "404", while a timeout yields "0".
        var code = 0
        when (e) {
            is SocketTimeoutException -> ToastUtil.ToastCenter(context,"请求超时，请检查您的网络状态")
            is ConnectException -> ToastUtil.ToastCenter(context,"无法连接服务器，请检查您的网络状态") //均视为网络错误
            is HttpException ->{
                code = e.code()
                doNetErr(code)
                e.printStackTrace()
            }
            is UnknownHostException ->{
                ToastUtil.ToastCenter(context,"网络异常，请检查您的网络状态") //均视为网络错误
                e.printStackTrace()
                e.printStackTrace()
            }
            else ->{
                e.printStackTrace()
            }
        }
        dismissProgressDialog()
        // The listener always receives a failure Result built here rather than the Throwable
        // itself.
        val result = Result(code.toString(),"",false,Any())
        mSubscriberOnNextListener.onError(result)
    }


    private fun doNetErr(code: Int) {
        when(code){
            404->  ToastUtil.ToastCenter(context,"请求接口异常")
            else ->ToastUtil.ToastCenter(context,"网络异常，请检查您的网络状态")
        }
    }

    override fun onNext(t: T) {
        if(null != btn )
            btn!!.isClickable = true
        // T must be Result here; any other item type makes this cast throw.
        val result = t as Result
        Log.d("result1","获取的数据成功: "+result.toString())
        if (result.code == MyApplication.rightCode) {
            mSubscriberOnNextListener.onNext(result)
        }
        else {
            // isLoading affects only non-success codes.
            if(isLoading){
                Log.d("result1","获取数据有问题: "+result.msg.toString())
                ToastUtil.ToastCenter(context,result.msg)
            }

            // Non-success codes are still delivered through onNext, which leaves the success
            // decision to the listener.
            mSubscriberOnNextListener.onNext(result)
        }

    }

    override fun onCancelProgress() {
        // Called from the dialog's cancel listener; unsubscribing stops further callbacks to this
        // subscriber.
        if (!this.isUnsubscribed) {
            this.unsubscribe()
        }
    }

}
