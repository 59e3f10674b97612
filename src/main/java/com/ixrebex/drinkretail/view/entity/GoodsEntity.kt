/*
 * A product record that @Parcelize makes Parcelable, so a product and its commission rules can be
 * put into an Intent or Bundle.
 */
package com.ixrebex.drinkretail.view.entity

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * One product from product/find; prices are in points and detail holds comma-separated image URLs.
 */
@Parcelize
data class GoodsEntity(
    var description: String,
    var id: Int,
    var type: String,
    var poster: String,
    var productName: String,
    var firstPrice: Int,
    var nextPrice: Int,
    var status: String,
    var detail: String,
    var commissions: MutableList<Commissions>
) : Parcelable {

    @Parcelize
    data class Commissions(
        var userlevel: String,
        var type: String,
        var buyPercent: String,
        var cashPercent: String,
        var id: String,
        var onePoints: String,
        var managePoints: String,
        var recomPoints: String,
        var twoPoints: String
    ) : Parcelable
}
