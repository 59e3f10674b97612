/*
 * Binds distribution income records into list rows. For each item, convert hides one sub-layout
 * and writes the formatted creation time, the buyer and receiver names, a fixed label picked by
 * the record's type, and the points with a plus sign. The nested holder looks up its views once
 * when it is created, and convert reuses them on every bind.
 */
package com.ixrebex.drinkretail.view.adapter

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixrebex.drinkretail.R
import com.ixrebex.drinkretail.utils.DateUtils
import com.ixrebex.drinkretail.view.entity.inex.DistributionIncomeEntity

class TeamDetailsAdapter(
    var context: Context,
    layoutResId: Int,
    var dataList: MutableList<DistributionIncomeEntity>
) :
    BaseQuickAdapter<DistributionIncomeEntity, TeamDetailsAdapter.DistributionIncomeViewHolder>(
        layoutResId,
        dataList
    ) {

    /**
     * Both arguments are forced with !!, so a null holder or entity throws before any view
     * changes.
     */
    override fun convert(holder: DistributionIncomeViewHolder?, entity: DistributionIncomeEntity?) {
        holder!!.layout.visibility = View.GONE
        holder.time.text = DateUtils.switchCreateTime(entity!!.createTime)
        holder.buyName.text = entity.buyuser.uname
        // Only the four listed type codes set a label; a type outside them sets none.
        when (entity.type) {
            "manage" -> holder.buyType.text = "管理奖"
            "level" -> holder.buyType.text = "平级奖"
            "recom" -> holder.buyType.text = "直接销售奖"
            "service" -> holder.buyType.text = "线下佣金"
        }
        // Points always show as a gain, so 25 becomes "+25".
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
