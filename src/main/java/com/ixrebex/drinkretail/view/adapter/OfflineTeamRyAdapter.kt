/*
 * Lists offline team members in a RecyclerView, reusing the same row layout as MyTeamRyAdapter to
 * show name, cname and formatted creation time. Tapping a row opens OfflineDetailsKt with that
 * member's fields as intent extras. setData swaps in a new list and redraws all rows.
 */
package com.ixrebex.drinkretail.view.adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.ixrebex.drinkretail.R
import com.ixrebex.drinkretail.utils.DateUtils
import com.ixrebex.drinkretail.view.entity.OfflineTeamEntity
import com.ixrebex.drinkretail.view.kt.user.OfflineDetailsKt

class OfflineTeamRyAdapter(var mContext: Context):RecyclerView.Adapter<OfflineTeamRyAdapter.OfflineTeamViewHolder>() {

    var dataList:MutableList<OfflineTeamEntity> = ArrayList()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OfflineTeamViewHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.item_offlineteam, parent, false)
        val vh = OfflineTeamViewHolder(view)
        // Non-recyclable holders are discarded when they scroll away, so every row that comes back
        // is inflated and bound again.
        vh.setIsRecyclable(false)
        return vh
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun onBindViewHolder(holder: OfflineTeamViewHolder, position: Int) {
        val entity = dataList[position]
        holder.name.setText(entity.uname+":")
        holder.level.setText(entity.cname)
        holder.time.setText(DateUtils.switchCreateTime(entity.createTime))

        // A new listener is set on each bind and captures this row's entity, so the extras always
        // describe the tapped row; the keys uname, cname, createTime and id are what the detail
        // screen has to read.
        holder.layout.setOnClickListener {
            var intent = Intent()
            intent.putExtra("uname",entity.uname)
            intent.putExtra("cname",entity.cname)
            intent.putExtra("createTime",entity.createTime)
            intent.putExtra("id",entity.id)
            intent.setClass(mContext,OfflineDetailsKt::class.java)
            mContext.startActivity(intent)
        }
    }

    fun setData(data:MutableList<OfflineTeamEntity>){
        // Stores the caller's list by reference and refreshes every row, with no per-item change
        // animation.
        dataList = data
        notifyDataSetChanged()
    }

    class OfflineTeamViewHolder(view: View):RecyclerView.ViewHolder(view) {
        var name = view.findViewById<TextView>(R.id.offlineTeamItemName)
        var layout = view.findViewById<RelativeLayout>(R.id.offlineTeamItemLayout)
        var level = view.findViewById<TextView>(R.id.offlineTeamItemLevel)
        var time = view.findViewById<TextView>(R.id.offlineTeamItemTime)

    }
}
