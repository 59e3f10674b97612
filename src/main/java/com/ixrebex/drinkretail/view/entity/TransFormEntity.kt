/*
 * Mutable data holder for one points transfer, with sender and receiver ids and nested details for
 * each user.
 */
package com.ixrebex.drinkretail.view.entity

data class TransFormEntity(
    var sendid: Int,
    var receiveid: Int,
    var points: Int,
    var createTime: String,
    var receiveuser: Receiveuser,
    var senduser: Senduser
) {
    /**
     * Receiveuser and Senduser have the same fields but are separate types, so one cannot stand in
     * for the other.
     */
    data class Receiveuser(
        var uname: String,
        var phonenum: String,
        var id: Int
    )

    data class Senduser(
        var uname: String,
        var phonenum: String,
        var id: Int
    )
}
