/*
 * Holds one order as a mutable data object, with its user, product and address nested as separate
 * data classes; every property is non-null, so all must be supplied at construction.
 */
package com.ixrebex.drinkretail.view.entity

/**
 * Equality and hashCode compare all fourteen constructor properties, nested objects included.
 */
data class OrderEntity(
    var id: String,

    var uid: String,

    var pid:String,

    var status:String,

    var num: Int,

    var createTime: String,

    var updateTime: String,

    var orderType: String,

    var totalMoney: Int,

    var logisticsCode: String,

    var logisticsName: String,

    var user: User,

    var product: Product,

    var addr: Addr
) {

    data class User(
        var uname: String,

        var levelId: String,

        var phonenum: String,

        var id: String
    )

    data class Product(
        var id: String,

        var productName: String,

        var poster: String,

        var type: String
    )

    /**
     * Has its own uname and phonenum, apart from those in User.
     */
    data class Addr(
        var addr: String,

        var uname: String,

        var phonenum: String
    )
}
