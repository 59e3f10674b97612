/*
 * Mutable data holder for one poster record, with audit fields, a link, a status and the account
 * that acted on it.
 */
package com.ixrebex.drinkretail.view.entity

data class PosterEntity(
    var path: String,
    var auditorId: String,
    var auditor: String,
    var operationId: String,
    var id: String,
    var title: String,
    var type: String,
    var url: String,
    var operator: Operator,
    var status: String
) {
    /**
     * Not a data class, so PosterEntity's generated equals compares operators by reference.
     */
    class Operator(
        var id: String,
        var account: String,
        var nickName:String
    )
}
