/*
 * Binds propaganda entries through BaseQuickAdapter, showing a title, a date from
 * DateUtils.switchYMDCreateTime and a poster loaded by Glide. Tapping an entry opens
 * PropagateDetailsKt with the entry's url as the only extra.
 */
package com.ixrebex.drinkretail.view.adapter

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixrebex.drinkretail.R
import com.ixrebex.drinkretail.utils.DateUtils
import com.ixrebex.drinkretail.view.entity.PropagateEntity
import com.ixrebex.drinkretail.view.kt.user.PropagateDetailsKt
import com.itheima.roundedimageview.RoundedImageView

class PropagandaRyAdapter(var context: Context,layoutResId:Int,var dataList:MutableList<PropagateEntity>):BaseQuickAdapter<PropagateEntity, PropagandaRyAdapter.PropagandaViewHolder>(layoutResId,dataList) {

    /**
     * BaseQuickAdapter calls convert for each item it shows; helper and entity arrive nullable and
     * are forced non-null, and mContext here is the base class's context field rather than the
     * constructor's context parameter.
     */
    override fun convert(helper: PropagandaViewHolder?, entity: PropagateEntity?) {
        helper!!.layout.setOnClickListener {
            var intent = Intent()
            intent.putExtra("detailsUrl",entity!!.url)
            intent.setClass(mContext,PropagateDetailsKt::class.java)
            mContext.startActivity(intent)
        }
        helper.name.setText(entity!!.title)
        helper.details.setText(DateUtils.switchYMDCreateTime(entity.createTime))
        // If the poster fails to load, Glide shows the load-error drawable in the image view
        // instead.
        Glide.with(mContext).load(entity.path)
            .error(mContext.resources.getDrawable(R.mipmap.icon_loadimgerror))
           .into(helper.img)
    }

    class PropagandaViewHolder(view:View):BaseViewHolder(view){
        var layout = view.findViewById<LinearLayout>(R.id.propagandaItemLayout)
        var img = view.findViewById<RoundedImageView>(R.id.propagandaItemImg)
        var name = view.findViewById<TextView>(R.id.propagandaItemName)
        var details = view.findViewById<TextView>(R.id.propagandaItemDtails)

    }
}
