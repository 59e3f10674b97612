/*
 * Shows one order's details, read entirely from the launching intent's extras, with an image
 * loaded through Glide. Two known status strings map to fixed labels and a shipping message. When
 * a logistics code is present, tapping the code row copies it to the clipboard.
 */
package com.ixrebex.drinkretail.view.kt

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.view.View

import com.bumptech.glide.Glide
import com.ixrebex.drinkretail.R
import com.ixrebex.drinkretail.utils.DateUtils
import com.ixrebex.drinkretail.utils.StringUtils
import com.ixrebex.drinkretail.utils.ToastUtil
import com.ixrebex.drinkretail.view.BaseKt
import kotlinx.android.synthetic.main.kt_orderdetails.*

class OrderDetailsKt :BaseKt(){
    override fun getLayoutId(): Int {
        return R.layout.kt_orderdetails
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initViews()
    }

    fun initViews() {
        // Glide shows the error drawable in place of the image if loading the pic URL fails.
        Glide.with(this).load(intent.getStringExtra("pic")).error(
                resources.getDrawable(R.mipmap.icon_loadimgerror)
            ).into(orderDetailsImg)
        orderDetailsTitle.setText(intent.getStringExtra("titleName"))
        orderDetailsName.setText(intent.getStringExtra("name"))
        // Money and item count are read as Int extras that default to 0, so a missing extra
        // displays as a 0 amount or a 0 count.
        orderItemPrice.setText("¥"+intent.getIntExtra("totalMoney",0).toString())
        orderItemNum.setText("共"+intent.getIntExtra("num",0)+"件")
        orderItemTime.setText(DateUtils.switchCreateTime(intent.getStringExtra("createTime")))
        orderItemName.setText(intent.getStringExtra("uname"))
        orderItemPhone.setText(intent.getStringExtra("phonenum"))
        orderItemAddre.setText(intent.getStringExtra("addr"))
        // Only "delivering" and "delivered" set text here. Any other status, or a missing one,
        // leaves both views unchanged.
        when (intent.getStringExtra("status")){
            "delivering"-> {
                orderItemStatus.setText("待发货")
                orderItemWayDetails.setText("您的订单正在准备发货中")
            }
            "delivered"-> {
                orderItemStatus.setText("已发货")
                orderItemWayDetails.setText("您的订单已经发货，请注意查收")
            }
        }

        orderItemWay.setText(intent.getStringExtra("logisticsName"))
        var codeStr = intent.getStringExtra("logisticsCode")
        // The copy suffix and the click listener are added only when StringUtils.isNUll reports
        // the code as present. Otherwise the row shows no code and does not respond to taps.
        if(!StringUtils.isNUll(codeStr)){
            orderItemWayCode.setText(codeStr+" [复制]")
            orderItemWayCodeLayout.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // The clip holds only the bare code, without the copy suffix shown on screen.
                    var clip =  ClipData.newPlainText("Label", codeStr);
                    var cm = (getSystemService(Context.CLIPBOARD_SERVICE)) as ClipboardManager
                    cm.setPrimaryClip(clip)
                    ToastUtil.ToastCenter(this@OrderDetailsKt,"物流单号复制成功！")
                }
            })
        }

        orderDetailsBackBtn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })

    }
}
