package com.ixrebex.drinkretail.view.entity

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * One member in the team tree (utils.tree); checked follows the open state of the member's branch.
 */
@Parcelize
data class MyTeamEntity(
    var id: Int,
    var uname: String,
    var phonenum: String,
    var levelId: Int,
    var levelName: String,
    var checked: Boolean
) : Parcelable
