/*
 * Shows delivered orders as rows, with a label for how each product was obtained, and opens the
 * details screen on a tap. BaseQuickAdapter creates an OrderDeliveredViewHolder for each row view
 * and calls convert for each position. convert sets the image, type label, name, total and count,
 * then sets a listener that passes the order to OrderDetailsKt through Intent extras. The title
 * comes from R.string.orderTypeStr2.
 */
package com.ixrebex.drinkretail.view.adapter.fragment.order

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixrebex.drinkretail.R
import com.ixrebex.drinkretail.view.entity.OrderEntity
import com.ixrebex.drinkretail.view.kt.OrderDetailsKt
import com.itheima.roundedimageview.RoundedImageView

class OrderDeliveredRyAdapter(var context: Context,layoutResId: Int,var dataList: List<OrderEntity>): BaseQuickAdapter<OrderEntity, OrderDeliveredRyAdapter.OrderDeliveredViewHolder>(layoutResId,dataList) {
    /**
     * Adds the type TextView that the other two order row holders do not look up.
     */
    class OrderDeliveredViewHolder(view: View): BaseViewHolder(view){
        var layout = view.findViewById<LinearLayout>(R.id.orderItemLayout)
        var sureLayout = view.findViewById<LinearLayout>(R.id.orderItemSureLayout)
        var img = view.findViewById<RoundedImageView>(R.id.orderItemImg)
        var name = view.findViewById<TextView>(R.id.orderItemName)
        var price = view.findViewById<TextView>(R.id.orderItemPrice)
        var num = view.findViewById<TextView>(R.id.orderItemNum)
        var type = view.findViewById<TextView>(R.id.orderItemType)
    }

    override fun convert(holder: OrderDeliveredViewHolder?, entity: OrderEntity?) {
        // holder and entity must be non-null, because the !! casts throw on null. Glide falls back
        // to the error drawable if the poster cannot be loaded.
        Glide.with(mContext).load(entity!!.product.poster).error(mContext.resources.getDrawable(R.mipmap.icon_loadimgerror)).into(holder!!.img)
        // Label the order by how the product was obtained
        when(entity.product.type){
            "buy" -> holder.type.setText("(商城购买)")
            "exchange" -> holder.type.setText("(积分兑换)")
        }
        // The when block has no else branch, so a product type other than "buy" or "exchange"
        // leaves the type text as it was.
        holder.name.setText(entity.product.productName)
        // A totalMoney of 40 shows as ¥40.
        holder.price.setText("¥${entity.totalMoney}")
        holder.num.setText("共${entity.num}件")
        // Binding the row again replaces this listener, so the intent always carries the row's
        // current entity.
        holder.layout.setOnClickListener {
            var intent = Intent()
            intent.setClass(context,OrderDetailsKt::class.java)
            intent.putExtra("titleName",context.resources.getString(R.string.orderTypeStr2))
            intent.putExtra("totalMoney",entity.totalMoney)
            intent.putExtra("num",entity.num)
            intent.putExtra("name",entity.product.productName)
            intent.putExtra("createTime",entity.createTime)
            intent.putExtra("pic",entity.product.poster)
            intent.putExtra("status",entity.status)
            // Unlike the other two adapters, this one puts no logisticsName or logisticsCode
            // extras into the intent.
            intent.putExtra("addr",entity.addr.addr)
            intent.putExtra("phonenum",entity.addr.phonenum)
            intent.putExtra("uname",entity.addr.uname)
            // The constructor context starts the activity without a new-task flag, so it must be
            // able to launch activities itself.
            context.startActivity(intent)
        }

    }

}
