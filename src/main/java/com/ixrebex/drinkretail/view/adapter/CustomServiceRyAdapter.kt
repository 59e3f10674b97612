/*
 * Shows customer-service contacts, one row per entry with a name, a call icon and a WeChat icon.
 * setData swaps in a whole new list and redraws every row. Each click hands its contact's phone
 * number or WeChat code to a DialogUtils dialog, and callInterface is passed along to the call
 * dialog. The list starts empty, so no rows show until setData runs.
 */
package com.ixrebex.drinkretail.view.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.ixrebex.drinkretail.R
import com.ixrebex.drinkretail.utils.dialog.DialogUtils
import com.ixrebex.drinkretail.view.entity.CustomServiceEntity
import com.ixrebex.drinkretail.view.kt.user.CustomerServiceKt

/**
 * 在线客服  客服列表 适配器
 */
class CustomServiceRyAdapter(
    var context: Context,
    var callInterface: CustomerServiceKt.CallInterface
) : RecyclerView.Adapter<CustomServiceRyAdapter.CustomServiceViewHolder>() {

    /**
     * Replaced as a whole by setData and never edited in place; getItemCount and the click
     * handlers read it directly.
     */
    var dataList: List<CustomServiceEntity> = ArrayList()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CustomServiceViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_customservice, parent, false)
        val viewHolder = CustomServiceViewHolder(view)

        // Keeps this holder out of RecyclerView's reuse pool, so it is not handed to another row.
        viewHolder.setIsRecyclable(false)

        return viewHolder
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun onBindViewHolder(holder: CustomServiceViewHolder, position: Int) {
        holder.name.text = dataList[position].uname

        // 客服电话
        holder.call.setOnClickListener {
            // dataList[position] is looked up when the icon is tapped, not when the row is bound.
            DialogUtils.showCallDailog(context,callInterface, dataList[position].phonenum)
        }
        // 客服微信
        holder.wxImg.setOnClickListener {
            DialogUtils.showWxDailog(context, dataList[position].wechatCode)
        }
    }

    fun setData(data: List<CustomServiceEntity>){
        dataList = data
        notifyDataSetChanged()
    }

    class CustomServiceViewHolder(view: View) : RecyclerView.ViewHolder(view){
        var name: TextView = view.findViewById(R.id.customerServiceName)
        var call: ImageView = view.findViewById(R.id.customServiceSellCall)
        var wxImg: ImageView = view.findViewById(R.id.customServiceSellWx)
    }
}
