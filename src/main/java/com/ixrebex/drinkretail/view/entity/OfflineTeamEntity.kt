package com.ixrebex.drinkretail.view.entity

/**
 * One team member from user/findTeamDetail or user/findServiceTeamDetail.
 */
data class OfflineTeamEntity(
    var id: Int,
    var uname: String,
    var phonenum: String,
    var levelId: String,
    var password: String,
    var status: String,
    var createTime: String,
    var parentId: String,
    var updateTime: String,
    var cashPoints: String,
    var buyPoints: String,
    var incomPoints: String,
    var serviceArea: String,
    var parentuser: String,
    var levelName: String,
    var cname: String
)
