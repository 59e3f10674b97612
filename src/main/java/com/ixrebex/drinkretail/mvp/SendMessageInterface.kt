/*
 * Callback through which an interaction reports an integer result for a given id.
 */
package com.ixrebex.drinkretail.mvp

interface SendMessageInterface {
    /**
     * 交互结果回调接口
     */
    fun setSendResult(id:Int,result:Int)
}
