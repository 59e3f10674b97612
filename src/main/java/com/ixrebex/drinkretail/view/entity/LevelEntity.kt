package com.ixrebex.drinkretail.view.entity

/**
 * One user level from user/getAllUserLevel.
 */
data class LevelEntity(
    var id: Int,
    var levelName: String,
    var condition: String,
    var recomNum: Int,
    var saleNum: Int,
    var incomPoints: Int,
    var parentId: Int
)
