/*
 * Shows completed orders as rows and opens the order details screen when one is tapped.
 * BaseQuickAdapter builds an OrderDoneViewHolder for each row view and calls convert for each
 * bound position. convert fills the poster, name, total and count, and sets a listener that turns
 * the order into Intent extras, logistics fields included. The title comes from
 * R.string.orderTypeStr3.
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

class OrderDoneRyAdapter(var context: Context,layoutResId: Int,var dataList: List<OrderEntity>): BaseQuickAdapter<OrderEntity, OrderDoneRyAdapter.OrderDoneViewHolder>(layoutResId,dataList) {
    /**
     * Finds the views once per row view, so convert does not search the layout again on each
     * rebind.
     */
    class OrderDoneViewHolder(view: View): BaseViewHolder(view) {
        var layout = view.findViewById<LinearLayout>(R.id.orderItemLayout)
        var sureLayout = view.findViewById<LinearLayout>(R.id.orderItemSureLayout)
        var img = view.findViewById<RoundedImageView>(R.id.orderItemImg)
        var name = view.findViewById<TextView>(R.id.orderItemName)
        var price = view.findViewById<TextView>(R.id.orderItemPrice)
        var num = view.findViewById<TextView>(R.id.orderItemNum)
    }
    override fun convert(holder: OrderDoneViewHolder?, entity: OrderEntity?) {
        // holder and entity must be non-null, or the !! casts throw. If the poster fails to load,
        // Glide shows the error drawable.
        Glide.with(mContext).load(entity!!.product.poster).error(mContext.resources.getDrawable(R.mipmap.icon_loadimgerror)).into(holder!!.img)
        holder.name.setText(entity.product.productName)
        holder.price.setText("¥${entity.totalMoney}")
        // A num of 2 gives 共2件.
        holder.num.setText("共${entity.num}件")
        // Each bind replaces the previous listener, so a tap reflects the row's current entity.
        holder.layout.setOnClickListener {
            var intent = Intent()
            intent.setClass(context,OrderDetailsKt::class.java)
            intent.putExtra("titleName",context.resources.getString(R.string.orderTypeStr3))
            // Extras are looked up by key, so this order of putExtra calls has no effect. The keys
            // match those in OrderAllRyAdapter.
            intent.putExtra("totalMoney",entity.totalMoney)
            intent.putExtra("num",entity.num)
            intent.putExtra("createTime",entity.createTime)
            intent.putExtra("status",entity.status)
            intent.putExtra("pic",entity.product.poster)
            intent.putExtra("name",entity.product.productName)
            intent.putExtra("logisticsName",entity.logisticsName)
            intent.putExtra("logisticsCode",entity.logisticsCode)
            intent.putExtra("addr",entity.addr.addr)
            intent.putExtra("phonenum",entity.addr.phonenum)
            intent.putExtra("uname",entity.addr.uname)
            // The constructor context must be able to start activities itself, because no new-task
            // flag is added.
            context.startActivity(intent)
        }
    }

}
