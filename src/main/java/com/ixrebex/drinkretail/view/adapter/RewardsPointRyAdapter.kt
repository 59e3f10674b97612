/*
 * Shows goods for the rewards-points screen in a RecyclerView, each row with poster, product name
 * and a price chosen by the current user's status. The user comes from MyApplication.userinfo,
 * which must be set before any row binds. Tapping a row opens GoodsDetailsKt with the whole
 * entity, and setData replaces the list and redraws.
 */
package com.ixrebex.drinkretail.view.adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.ixrebex.drinkretail.MyApplication
import com.ixrebex.drinkretail.R
import com.ixrebex.drinkretail.view.entity.GoodsEntity
import com.ixrebex.drinkretail.view.kt.goods.GoodsDetailsKt

/**
 * 积分中心适配器
 */
class RewardsPointRyAdapter(var mContext: Context):RecyclerView.Adapter<RewardsPointRyAdapter.RewardsPointViewHolder>() {

    var dataList:MutableList<GoodsEntity> = ArrayList()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RewardsPointViewHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.item_main_integration, parent, false)
        val vh = RewardsPointViewHolder(view)
        // Rows are kept out of the recycled pool, so each one scrolled back into view is inflated
        // afresh.
        vh.setIsRecyclable(false)
        return vh
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun onBindViewHolder(holder: RewardsPointViewHolder, position: Int) {
        val entity = dataList[position]

        Glide.with(mContext)
                .load(entity.poster)
                .error(mContext.resources.getDrawable(R.mipmap.icon_loadimgerror))
               .into(holder.img)

                holder.title.setText(entity.productName)
                // firstPrice is shown by default; when the user's status equals
                // MyApplication.userStatus[1], nextPrice replaces it, and a null userinfo throws
                // at the !! below.
                holder.priceTv.setText(entity.firstPrice.toString())
                var userinfo = MyApplication.userinfo
                if (userinfo!!.status.equals(MyApplication.userStatus[1])){
                    holder.priceTv.setText(entity.nextPrice.toString())
                }

                    holder.layout.setOnClickListener {
                        var intent = Intent()
                        intent.setClass(mContext, GoodsDetailsKt::class.java)
                        // Passing the whole entity as an extra compiles only because GoodsEntity
                        // is Serializable or Parcelable; the detail screen gets a copy, not this
                        // list item.
                        intent.putExtra("entity",entity)
                        mContext.startActivity(intent)

                }
    }

    fun setData(data:MutableList<GoodsEntity>){
        dataList = data
        notifyDataSetChanged()
    }

    class RewardsPointViewHolder(view:View):RecyclerView.ViewHolder(view){
        var layout = view.findViewById<LinearLayout>(R.id.mainRewardsItemLayout)
        var img = view.findViewById<ImageView>(R.id.mainRewardsItemImg)
        var title = view.findViewById<TextView>(R.id.mainRewardsItemName)
        var priceTv = view.findViewById<TextView>(R.id.mainRewardsItemPrice)
    }

}
