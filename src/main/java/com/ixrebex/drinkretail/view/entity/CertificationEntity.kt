/*
 * Holds a certification record as mutable fields: user id and name, card data, bank details,
 * addresses.
 */
package com.ixrebex.drinkretail.view.entity

data class CertificationEntity(
    var id:Int,
    var uname:String,
    var uid:Int,
    var card:String,
    var cardPhoto:String,
    var addr:String,
    var bankNo:String,
    var bankName:String,
    var updateTime:String,
    var bankAddr:String,
    var qrCode:String,
    var areaCode:String
)
