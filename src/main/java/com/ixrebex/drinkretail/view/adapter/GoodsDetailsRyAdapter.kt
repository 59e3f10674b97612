/*
 * Shows a list of image URLs, one image per row, loaded with Glide. setData replaces the whole
 * list and redraws it. Each bind logs the URL and starts a fresh load into the row's ImageView.
 */
package com.ixrebex.drinkretail.view.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.ixrebex.drinkretail.R

/**
 * 商品详情 详情图展示 适配器
 */
class GoodsDetailsRyAdapter(var mContext: Context) :
    RecyclerView.Adapter<GoodsDetailsRyAdapter.GoodsDetailsViewHolder>() {

    /**
     * Empty until setData runs, so no rows show before then.
     */
    var dataList: List<String> = ArrayList()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GoodsDetailsViewHolder {
        val view =
            LayoutInflater.from(mContext).inflate(R.layout.item_goodsdetailsdetailsimg, parent, false)
        val viewHolder = GoodsDetailsViewHolder(view)

        // Keeps this holder out of RecyclerView's reuse pool.
        viewHolder.setIsRecyclable(false)

        return viewHolder
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun onBindViewHolder(holder: GoodsDetailsViewHolder, position: Int) {

        android.util.Log.d("GoodsDetailsRyAdapter","图片地址：${dataList[position]}")

        // Memory and disk caching are both turned off, so every bind fetches the image again. A
        // failed load shows icon_loadimgerror instead.
        Glide.with(mContext).load(dataList[position])
            .error(mContext.resources.getDrawable(R.mipmap.icon_loadimgerror))
            .skipMemoryCache(true)
            .diskCacheStrategy(DiskCacheStrategy.NONE)
            .into(holder.img)
    }

    /**
     * Keeps the caller's list itself rather than a copy, then redraws all rows.
     */
    fun setData(data: List<String>) {
        dataList = data
        android.util.Log.d("GoodsDetailsRyAdapter",dataList.size.toString())
        notifyDataSetChanged()
    }

    class GoodsDetailsViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var img: ImageView = view.findViewById(R.id.itemGoodsDetailsDetailsImg)
    }
}
