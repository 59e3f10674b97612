/*
 * Shows a vertical list of strings, keeps one row highlighted and reports row taps through
 * areaInterface.areaPos. setData swaps the list and redraws it. onBindViewHolder paints each row
 * and remembers the highlighted TextView in selectTv. The click handler uses that reference to
 * un-highlight the old row without rebinding.
 */
package com.ixrebex.drinkretail.widget

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ixrebex.drinkretail.R
import com.ixrebex.drinkretail.utils.interfaces.AreaInterface

/**
 * 地区列表适配器
 */
class AreaAdapter(var mContext: Context,var areaInterface: AreaInterface) : RecyclerView.Adapter<AreaAdapter.AreaViewHolder>(){

    /**
     * Index of the highlighted row, starting at 0 so the first row is highlighted; setData resets
     * it only when it gets an empty list.
     */
    var selectPos = 0
    // 存储当前tv
    var selectTv : TextView ?= null

    var dataList: List<String> = ArrayList<String>()



    class AreaViewHolder(view: View) : RecyclerView.ViewHolder(view){
        var tv = view.findViewById<TextView>(R.id.areaItemTv)
        var layout = view.findViewById<RelativeLayout>(R.id.areaItemLayout)
    }


    fun setData(data:List<String>){
        dataList = data
        notifyDataSetChanged()
        if (data.size <= 0){
            selectPos = 0
            selectTv = null
        }
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AreaViewHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.popup_area_item,parent,false)
        val holder = AreaViewHolder(view)
        // The holder is never recycled, so selectTv keeps pointing at the view that still shows
        // the selected row.
        holder.setIsRecyclable(false)
        return holder
    }


    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun onBindViewHolder(holder: AreaViewHolder, position: Int) {
        // Every bind starts from the normal color, so only the row at selectPos ends up
        // highlighted.
        holder.tv.setTextColor(mContext.resources.getColor(R.color.areaPopCityColor))
        if (position == selectPos){
            holder.tv.setTextColor(mContext.resources.getColor(R.color.areaPopTvColor))
            selectTv = holder.tv
        }
        holder.tv.text = dataList.get(position)
        // The tap is reported first, then the highlight moves. The previous selectTv returns to
        // the normal color and this row's text takes the highlight, without any notify call.
        holder.layout.setOnClickListener { areaInterface.areaPos(position)
            selectPos = position

            selectTv?.setTextColor(mContext.resources.getColor(R.color.areaPopCityColor))
            selectTv = holder.tv
            holder.tv.setTextColor(mContext.resources.getColor(R.color.areaPopTvColor))
        }

    }
}
