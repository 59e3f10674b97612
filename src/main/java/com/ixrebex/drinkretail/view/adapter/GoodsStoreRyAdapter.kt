/*
 * Binds product cards for a BaseQuickAdapter: each card shows the poster, the name with its
 * description and the first price. Tapping a card opens GoodsDetailsKt with that product. The row
 * layout comes from layoutResId, and the holder finds its views by fixed ids inside it.
 */
package com.ixrebex.drinkretail.view.adapter

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixrebex.drinkretail.R
import com.ixrebex.drinkretail.view.entity.GoodsEntity
import com.ixrebex.drinkretail.view.kt.goods.GoodsDetailsKt

/**
 * 商城主页 商品 适配器
 */
class GoodsStoreRyAdapter(
    var context: Context,
    layoutResId: Int,
    dataList: List<GoodsEntity>
) : BaseQuickAdapter<GoodsEntity, GoodsStoreRyAdapter.GoodsStoreViewHolder>(layoutResId, dataList) {
    /**
     * Holds the same list that was passed to the base adapter; convert gets each item from the
     * base class, not from here.
     */
    var dataList = dataList

    override fun convert(holder: GoodsStoreViewHolder, entity: GoodsEntity) {
        Glide.with(context)
            .load(entity.poster)
            .error(context.resources.getDrawable(R.mipmap.icon_loadimgerror))
            .into(holder.img)

        // Name and description are joined by one space, so productName "Tea" and description
        // "500ml" give "Tea 500ml".
        holder.title.text = "${entity.productName} ${entity.description}"
        // Always shows the first price here, with no check of the user's status.
        holder.price.text = "${entity.firstPrice}"

        // 跳转商品详情
        holder.layout.setOnClickListener {
            val intent = Intent()
            intent.setClass(context, GoodsDetailsKt::class.java)
            // The details screen reads it under the key "entity".
            intent.putExtra("entity", entity)
            context.startActivity(intent)
        }
    }

    class GoodsStoreViewHolder(view: View) : BaseViewHolder(view) {
        var layout: LinearLayout = view.findViewById(R.id.mainGoodsItemLayout)
        var img: ImageView = view.findViewById(R.id.mainGoodsItemImg)
        var title: TextView = view.findViewById(R.id.mainGoodsItemName)
        var price: TextView = view.findViewById(R.id.mainGoodsItemPrice)
    }
}
