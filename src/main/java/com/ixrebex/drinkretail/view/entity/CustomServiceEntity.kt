/*
 * Holds one customer service contact: its id, uname, phonenum, wechatCode.
 */
package com.ixrebex.drinkretail.view.entity

data class CustomServiceEntity(
    var id:Int,
    var uname:String,
    var phonenum:String,
    var wechatCode:String
)
