/*
 * Lists points issued by the system, with DistributionIncomeEntity as the row data. Every row
 * shows the same two fixed labels; only the formatted creation time and the plus-prefixed points
 * come from the entity. Unlike the other income adapters, this one takes its data as a read-only
 * List.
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

class InExCompanyIssuedRyAdapter(
    var context: Context,
    layoutResId: Int,
    var dataList: List<DistributionIncomeEntity>
) :
    BaseQuickAdapter<DistributionIncomeEntity, InExCompanyIssuedRyAdapter.CompanyIssuedViewHolder>(
        layoutResId,
        dataList
    ) {

    override fun convert(holder: CompanyIssuedViewHolder?, entity: DistributionIncomeEntity?) {
        // A null holder or entity throws here through !!.
        holder!!.layout.visibility = View.GONE
        holder.time.text = DateUtils.switchCreateTime(entity!!.createTime)
        holder.buyName.text = "系统"
        // Points of 50 show as "+50".
        holder.buyNum.text = "+" + entity.points.toString()
        holder.sendName.text = "发放"
    }

    /**
     * Field names do not follow the view ids: buyName is bound to the status view and sendName to
     * the name view.
     */
    class CompanyIssuedViewHolder(view: View) : BaseViewHolder(view) {
        var layout: LinearLayout = view.findViewById(R.id.itemRechargeWithDrawalLayout)
        var time: TextView = view.findViewById(R.id.itemRechargeWithDrawalIncomeTime)
        var sendName: TextView = view.findViewById(R.id.itemRechargeWithDrawalIncomeName)
        var buyNum: TextView = view.findViewById(R.id.itemRechargeWithDrawalIncomeNum)
        var buyName: TextView = view.findViewById(R.id.itemRechargeWithDrawalIncomeStatus)
    }
}
