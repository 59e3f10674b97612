/*
 * Binds each order entity to one row of a list of received orders. The base adapter hands
 * `convert` a holder and an entity for each position. `convert` loads the product poster with
 * Glide, falling back to an error image, and labels the order as a shop purchase or a points
 * exchange. It then fills the name, total and item count, and sets a row click that opens the
 * order details screen. The view holder looks up the row's views once when it is built, and
 * `convert` only writes into them.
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

class OrderReceivedRyAdapter(
    var context: Context,
    layoutResId: Int,
    var dataList: List<OrderEntity>
) : BaseQuickAdapter<OrderEntity, OrderReceivedRyAdapter.OrderReceivedViewHolder>(layoutResId, dataList) {
    /**
     * Both arguments are forced non-null with !!, so a null holder or entity throws here.
     */
    override fun convert(holder: OrderReceivedViewHolder?, entity: OrderEntity?) {

        Glide.with(mContext)
            .load(entity!!.product.poster)
            .error(mContext.resources.getDrawable(R.mipmap.icon_loadimgerror))
            .into(holder!!.img)
        // Only "buy" and "exchange" set the label; any other type leaves the type text as it was.
        when(entity.product.type){
            "buy" -> {//商城购买
                holder.type.text = "(商城购买)"
            }
            "exchange" -> {//兑换
                holder.type.text = "(积分兑换)"
            }
        }
        holder.name.text = entity.product.productName
        // The total is shown after a yen sign, so a total of 30 displays as ¥30.
        holder.price.text = "¥${entity.totalMoney}"
        // The count is wrapped in the "共…件" pattern, so 3 displays as 共3件.
        holder.num.text = "共${entity.num}件"
        // The listener is set again on every bind, so it always captures the entity for the row's
        // current position.
        holder.layout.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                val intent = Intent()
                // Uses the adapter's own context, not mContext, to build and start the intent.
                intent.setClass(context, OrderDetailsKt::class.java)
                // The details title is always the orderTypeStr3 string, whatever the order type.
                intent.putExtra("titleName",context.resources.getString(R.string.orderTypeStr3))
                intent.putExtra("totalMoney",entity.totalMoney)
                intent.putExtra("num",entity.num)
                intent.putExtra("pic",entity.product.poster)
                intent.putExtra("name",entity.product.productName)
                intent.putExtra("createTime",entity.createTime)
                intent.putExtra("status",entity.status)
                intent.putExtra("logisticsName",entity.logisticsName)
                intent.putExtra("logisticsCode",entity.logisticsCode)
                // These three extras read from entity.addr, so an order must carry an address
                // object.
                intent.putExtra("addr",entity.addr.addr)
                intent.putExtra("phonenum",entity.addr.phonenum)
                intent.putExtra("uname",entity.addr.uname)
                context.startActivity(intent)
            }

        })
    }
    class OrderReceivedViewHolder(view: View) : BaseViewHolder(view){
        var layout = view.findViewById<LinearLayout>(R.id.orderItemLayout)
        var sureLayout = view.findViewById<LinearLayout>(R.id.orderItemSureLayout)
        var img = view.findViewById<RoundedImageView>(R.id.orderItemImg)
        var name = view.findViewById<TextView>(R.id.orderItemName)
        var price = view.findViewById<TextView>(R.id.orderItemPrice)
        var num = view.findViewById<TextView>(R.id.orderItemNum)
        var type = view.findViewById<TextView>(R.id.orderItemType)

    }
}
