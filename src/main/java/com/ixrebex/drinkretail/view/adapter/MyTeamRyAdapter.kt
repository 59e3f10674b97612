/*
 * Shows team members in a RecyclerView, one row per OfflineTeamEntity with name, level and
 * formatted creation time. The caller passes a list through setData, which swaps the backing list
 * and redraws every row. Rows have no click handling.
 */
package com.ixrebex.drinkretail.view.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.ixrebex.drinkretail.R
import com.ixrebex.drinkretail.utils.DateUtils
import com.ixrebex.drinkretail.utils.StringUtils
import com.ixrebex.drinkretail.view.entity.OfflineTeamEntity

class MyTeamRyAdapter(var mContext: Context):RecyclerView.Adapter<MyTeamRyAdapter.MyTeamViewHolder>() {

    var dataList:MutableList<OfflineTeamEntity> = ArrayList()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyTeamViewHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.item_offlineteam, parent, false)
        val vh = MyTeamViewHolder(view)
        // Marking the holder non-recyclable keeps it out of the recycled pool, so rows that scroll
        // away are dropped and new ones are inflated.
        vh.setIsRecyclable(false)
        return vh
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun onBindViewHolder(holder: MyTeamViewHolder, position: Int) {
        val entity = dataList[position]
        holder.name.setText(entity.uname+":")
        holder.level.setText(entity.levelName)
        // When StringUtils.isNUll reports true for levelName, a fixed label overwrites the level
        // text set just above.
        if (StringUtils.isNUll(entity.levelName)){
            holder.level.setText("未激活")
        }
        holder.time.setText(DateUtils.switchCreateTime(entity.createTime))
    }

    fun setData(data:MutableList<OfflineTeamEntity>){
        // The caller's list is kept by reference, not copied, so later changes to it appear after
        // the next notify.
        dataList = data
        notifyDataSetChanged()
    }

    class MyTeamViewHolder(view: View):RecyclerView.ViewHolder(view) {
        var name = view.findViewById<TextView>(R.id.offlineTeamItemName)
        var level = view.findViewById<TextView>(R.id.offlineTeamItemLevel)
        var time = view.findViewById<TextView>(R.id.offlineTeamItemTime)

    }
}
