/*
 * Mutable data holder for one propagation item; every field, including creation time, is kept as a
 * string.
 */
package com.ixrebex.drinkretail.view.entity

data class PropagateEntity(
    var url: String,
    var title: String,
    var path: String,
    var remark: String,
    var type: String,
    var status: String,
    var createTime: String
)
