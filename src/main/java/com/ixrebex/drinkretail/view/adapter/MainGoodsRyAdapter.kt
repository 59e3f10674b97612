/*
 * Binds home-screen product cards with a poster, name, description and price, and opens
 * GoodsDetailsKt with the tapped product. The price shown depends on the logged-in user's status
 * in MyApplication, so MyApplication.userinfo must be set before any row is bound. setData swaps
 * the whole list and redraws it.
 */
package com.ixrebex.drinkretail.view.adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.ixrebex.drinkretail.MyApplication
import com.ixrebex.drinkretail.R
import com.ixrebex.drinkretail.view.entity.GoodsEntity
import com.ixrebex.drinkretail.view.kt.goods.GoodsDetailsKt
import com.itheima.roundedimageview.RoundedImageView

/**
 * 主页 商品 适配器
 */
class MainGoodsRyAdapter(var mContext: Context):
    RecyclerView.Adapter<MainGoodsRyAdapter.MainGoodsViewHolder>(){

    var dataList: List<GoodsEntity> = ArrayList()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MainGoodsViewHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.item_main_goods,parent,false)
        val viewHolder = MainGoodsViewHolder(view)

        // Keeps this holder out of RecyclerView's reuse pool.
        viewHolder.setIsRecyclable(false)

        return viewHolder
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun onBindViewHolder(holder: MainGoodsViewHolder, position: Int) {
        val entity = dataList[position]

        Glide.with(mContext)
            .load(entity.poster)
            .error(mContext.resources.getDrawable(R.mipmap.icon_loadimgerror))
            .into(holder.img)

        // 商品名称
        holder.title.text = entity.productName
        // 商品描述
        holder.details.text = entity.description
        // 默认零售价
        holder.price.text = "${entity.firstPrice}"
        // The !! throws NullPointerException if userinfo is null. Only a status equal to
        // userStatus[1] swaps the price: with firstPrice 30 and nextPrice 25, such users see 25
        // and all others see 30.
        if(MyApplication.userinfo!!.status == MyApplication.userStatus[1]){
            // 展示的是 经销商价格
            holder.price.text = "${entity.nextPrice}"
        }

        // 跳转商品详情
        holder.layout.setOnClickListener {
            val intent = Intent()
            intent.setClass(mContext,GoodsDetailsKt::class.java)
            // The details screen reads it under the key "entity".
            intent.putExtra("entity",entity)
            mContext.startActivity(intent)
        }
    }

    /**
     * Keeps the caller's list itself; notifyDataSetChanged redraws every row, not just the rows
     * that changed.
     */
    fun setData(data: List<GoodsEntity>){
        dataList = data
        notifyDataSetChanged()
    }

    class MainGoodsViewHolder(view: View) :  RecyclerView.ViewHolder(view){
        var layout: LinearLayout = view.findViewById(R.id.mainGoodsItemLayout)
        var img: RoundedImageView = view.findViewById(R.id.mainGoodsItemImg)
        var title: TextView = view.findViewById(R.id.mainGoodsItemTitle)
        var details: TextView = view.findViewById(R.id.mainGoodsItemDetails)
        var price: TextView = view.findViewById(R.id.mainGoodsItemPrice)
    }
}
