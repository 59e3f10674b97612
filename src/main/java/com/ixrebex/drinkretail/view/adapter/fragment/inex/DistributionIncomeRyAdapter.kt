/*
 * Shows distribution income entries in a list, one row per DistributionIncomeEntity. convert fills
 * a row from the entity: the creation time goes through DateUtils.switchCreateTime, the buyer and
 * receiver names come from the nested user objects, the type code picks a fixed label, and the
 * points get a leading plus. The holder resolves its views once at creation, and they are
 * rewritten on each bind.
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
import com.ixrebex.drinkretail.view.entity.inex.DistributionIncomeEntity

class DistributionIncomeRyAdapter(
    var context: Context,
    layoutResId: Int,
    var dataList: MutableList<DistributionIncomeEntity>
) :
    BaseQuickAdapter<DistributionIncomeEntity, DistributionIncomeRyAdapter.DistributionIncomeViewHolder>(
        layoutResId,
        dataList
    ) {

    override fun convert(holder: DistributionIncomeViewHolder?, entity: DistributionIncomeEntity?) {
        // The sub-layout is hidden on every bind, so it stays gone for every row this adapter
        // draws.
        holder!!.layout.visibility = View.GONE
        holder.time.text = DateUtils.switchCreateTime(entity!!.createTime)
        holder.buyName.text = entity.buyuser.uname
        // Matching is on exact strings: "manage", "level", "recom" and "service" each map to one
        // label, and any other value assigns nothing.
        when (entity.type) {
            "manage" -> holder.buyType.text = "管理奖"
            "level" -> holder.buyType.text = "平级奖"
            "recom" -> holder.buyType.text = "直接销售奖"
            "service" -> holder.buyType.text = "线下佣金"
        }
        // Points of 10 render as "+10".
        holder.buyNum.text = "+" + entity.points.toString()
        holder.inviteName.text = entity.receiveuser.uname
    }

    class DistributionIncomeViewHolder(view: View) : BaseViewHolder(view) {
        var layout: LinearLayout = view.findViewById(R.id.itemDistributionIncomeLayout)
        var time: TextView = view.findViewById(R.id.itemRechargeWithDrawalTime)
        var inviteName: TextView = view.findViewById(R.id.itemRechargeWithDrawalInviteName)
        var buyNum: TextView = view.findViewById(R.id.itemRechargeWithDrawalBuyNum)
        var buyType: TextView = view.findViewById(R.id.itemRechargeWithDrawalBuyType)
        var buyName: TextView = view.findViewById(R.id.itemRechargeWithDrawalBuyName)
    }
}
