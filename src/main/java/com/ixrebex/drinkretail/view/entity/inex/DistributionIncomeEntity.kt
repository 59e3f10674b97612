/*
 * Holds one points record linking a buying user to a receiving user, each embedded as its own
 * nested data class.
 */
package com.ixrebex.drinkretail.view.entity.inex

/**
 * A plain class rather than a data class, so records with equal fields still compare unequal.
 */
class DistributionIncomeEntity(
    var id: String,
    var buyid: String,
    var receiveid: String,
    var points: Int,
    var createTime: String,
    var remark: String,
    var type: String,
    var buyuser: BuyUser,
    var receiveuser: ReceiveUser
) {
    /**
     * Has the same fields as ReceiveUser, but a BuyUser never equals a ReceiveUser, even with
     * identical values.
     */
    data class BuyUser(
        var id: String,
        var uname: String,
        var phonenum: String,
        var password: String,
        var levelId: String,
        var status: String,
        var parentId: String,
        var createTime: String,
        var updateTime: String,
        var cashPoints: String,
        var buyPoints: String,
        var incomPoints: String,
        var token: String,
        var parentuser: String,
        var levelName: String
    )

    /**
     * Point balances here are strings, unlike the record's Int points, so any arithmetic needs
     * parsing first.
     */
    data class ReceiveUser(
        var id: String,
        var uname: String,
        var phonenum: String,
        var password: String,
        var levelId: String,
        var status: String,
        var parentId: String,
        var createTime: String,
        var updateTime: String,
        var cashPoints: String,
        var buyPoints: String,
        var incomPoints: String,
        var token: String,
        var parentuser: String,
        var levelName: String
    )
}
