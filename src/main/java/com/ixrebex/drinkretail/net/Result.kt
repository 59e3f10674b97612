/*
 * Carries one server reply: code, message, success flag and payload.
 */
package com.ixrebex.drinkretail.net

class Result(var code: String, var msg: String, var result: Boolean, @get:JvmName("dataValue") var data: Any) {
    fun getData(): Any = data
}
