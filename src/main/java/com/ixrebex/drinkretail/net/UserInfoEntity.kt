/*
 * Holds one user's account record, with level, point balances and a nested record for that user's
 * parent account.
 */
package com.ixrebex.drinkretail.net

data class UserInfoEntity(
    var id: Int,
    var uname: String,
    var cname: String,
    var phonenum: String,
    var password: String,
    var levelId: Int,
    var status: String,
    var parentId: String,
    var cashPoints: Double,
    var buyPoints: Double,
    var levelName: String,
    var incomPoints: Int,
    var parentuser: ParentUser
) {
    /**
     * Repeats the outer fields but types every value, points and ids included, as String, and
     * keeps its own parent as a plain String, so nesting stops at one level.
     */
    data class ParentUser(
        var status: String,
        var id: String,
        var levelId: String,
        var buyPoints: String,
        var incomPoints: String,
        var createTime: String,
        var password: String,
        var token: String,
        var parentId: String,
        var phonenum: String,
        var parentuser: String,
        var levelName: String,
        var updateTime: String,
        var uname: String,
        var cashPoints: String
    )
}
