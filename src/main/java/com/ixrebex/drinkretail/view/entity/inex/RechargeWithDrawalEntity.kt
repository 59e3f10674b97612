/*
 * Models one record with a points amount, status, timestamps and remark, and nests full user and
 * operator objects; all three are plain mutable data classes with no logic.
 */
package com.ixrebex.drinkretail.view.entity.inex

/**
 * All fields are non-null, so each value must be supplied at construction; points is the only
 * number.
 */
data class RechargeWithDrawalEntity(
        var id: String, var points: Int,
        var uid: String, var status: String, var createTime: String, var updateTime: String,
        var remark: String, var operationId: String, var user: User, var operator: Operator
) {
    /**
     * The three point balances here are strings, so any arithmetic on them needs parsing first.
     */
    data class User(
            var id: String, var uname: String, var phonenum: String, var password: String,
            var levelId: String, var status: String, var parentId: String, var createTime: String,
            var updateTime: String, var cashPoints: String, var buyPoints: String, var incomPoints: String,
            var token: String, var parentuser: String, var levelName: String
    )

    /**
     * Role and permissions are each held as one string.
     */
    data class Operator(
            var id: String, var account: String, var password: String, var nickName: String,
            var rid: String, var phonenum: String, var createTime: String, var updateTime: String,
            var status: String, var role: String, var permissions: String, var token: String
    )
}
