/*
 * Binds purchase orders as spending rows. Each OrderEntity becomes a row with its formatted
 * creation time, a fixed label joined to the product name, the total money as a negative amount,
 * and the quantity. The holder fetches its layout and four text views once, and convert sets all
 * four texts on every bind.
 */
package com.ixrebex.drinkretail.view.adapter.fragment.inex

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixrebex.drinkretail.R
import com.ixrebex.drinkretail.utils.DateUtils
import com.ixrebex.drinkretail.view.entity.OrderEntity

class OrderExchangeRyAdapter(
    var context: Context,
    layoutResId: Int,
    var dataList: MutableList<OrderEntity>
) :
    BaseQuickAdapter<OrderEntity, OrderExchangeRyAdapter.RechargeWithDrawalViewHolder>(
        layoutResId,
        dataList
    ) {

    override fun convert(holder: RechargeWithDrawalViewHolder?, entity: OrderEntity?) {
        holder!!.layout.visibility = View.GONE
        holder.time.text = DateUtils.switchCreateTime(entity!!.createTime)
        holder.name.text = "购买" + entity.product.productName
        // The total gets a minus sign through string concatenation, so an order totalling 30 reads
        // "-30".
        holder.num.text = "-" + entity.totalMoney
        // A quantity of 2 gives the fixed prefix followed by "2".
        holder.status.text = "数量 " + entity.num
    }

    class RechargeWithDrawalViewHolder(view: View) : BaseViewHolder(view) {
        var layout: LinearLayout = view.findViewById(R.id.itemRechargeWithDrawalLayout)
        var status: TextView = view.findViewById(R.id.itemRechargeWithDrawalIncomeStatus)
        var time: TextView = view.findViewById(R.id.itemRechargeWithDrawalIncomeTime)
        var name: TextView = view.findViewById(R.id.itemRechargeWithDrawalIncomeName)
        var num: TextView = view.findViewById(R.id.itemRechargeWithDrawalIncomeNum)
    }
}
