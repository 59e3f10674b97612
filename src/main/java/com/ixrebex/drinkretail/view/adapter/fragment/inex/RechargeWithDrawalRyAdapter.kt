/*
 * Renders points transfers as incoming or outgoing rows, depending on whether the current user in
 * MyApplication.userinfo is the receiver. convert logs the receiver, then checks that a user is
 * set and that its id equals the receiver's id. If so, it writes a received row naming the sender
 * and returns early. Otherwise it falls through to an outgoing row naming the receiver. Both paths
 * set the same four views.
 */
package com.ixrebex.drinkretail.view.adapter.fragment.inex

import android.content.Context
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixrebex.drinkretail.MyApplication
import com.ixrebex.drinkretail.R
import com.ixrebex.drinkretail.utils.DateUtils
import com.ixrebex.drinkretail.view.entity.TransFormEntity

class RechargeWithDrawalRyAdapter(
    var context: Context,
    layoutResId: Int,
    var dataList: MutableList<TransFormEntity>
) :
    BaseQuickAdapter<TransFormEntity, RechargeWithDrawalRyAdapter.RechargeWithDrawalViewHolder>(
        layoutResId,
        dataList
    ) {

    override fun convert(holder: RechargeWithDrawalViewHolder?, entity: TransFormEntity?) {
        holder!!.layout.visibility = View.GONE
        // The entity is forced with !! here, so a null entity throws before any text is written;
        // the receiver's name and id are logged on every bind.
        Log.d("RechargeWithDrawalRyAdapter", entity!!.receiveuser.uname + " " + entity.receiveuser.id)
        // With no user set, every transfer is shown as outgoing.
        if (MyApplication.userinfo != null) {
            // Transfer received by the current user
            if (entity.receiveuser.id == MyApplication.userinfo!!.id) {
                holder.time.text = DateUtils.switchCreateTime(entity.createTime)
                holder.name.text = "收到转账"
                holder.status.text = entity.senduser.uname + "(" + entity.senduser.phonenum + ")"
                // A received transfer of 20 points shows "+20", with the sender's name and phone
                // number in parentheses.
                holder.num.text = "+" + entity.points
                return
            }
        }
        // Reached when no user is set or the receiver is someone else; 20 points show as "-20".
        holder.time.text = DateUtils.switchCreateTime(entity.createTime)
        holder.name.text = "转账"
        holder.status.text = entity.receiveuser.uname + "(" + entity.receiveuser.phonenum + ")"
        holder.num.text = "-" + entity.points
    }

    class RechargeWithDrawalViewHolder(view: View) : BaseViewHolder(view) {
        var layout: LinearLayout = view.findViewById(R.id.itemRechargeWithDrawalLayout)
        var status: TextView = view.findViewById(R.id.itemRechargeWithDrawalIncomeStatus)
        var time: TextView = view.findViewById(R.id.itemRechargeWithDrawalIncomeTime)
        var num: TextView = view.findViewById(R.id.itemRechargeWithDrawalIncomeNum)
        var name: TextView = view.findViewById(R.id.itemRechargeWithDrawalIncomeName)
    }
}
