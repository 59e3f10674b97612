/*
 * Shows a product name, quantity and total taken from intent extras, with buttons to close the
 * screen or go to the main screen.
 */
package com.ixrebex.drinkretail.view.kt.goods

import android.content.Intent
import android.os.Bundle

import com.ixrebex.drinkretail.MyApplication
import com.ixrebex.drinkretail.R
import com.ixrebex.drinkretail.view.BaseKt
import com.ixrebex.drinkretail.view.kt.MainKt
import kotlinx.android.synthetic.main.kt_goodsshopresult.*

class GoodsShopResultKt : BaseKt() {


    override fun getLayoutId(): Int {
        return R.layout.kt_goodsshopresult
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        addListener()
        goodsShopNameTv.text = intent.getStringExtra("name")
        // A missing int extra shows as 0, here and for totalMoney.
        goodsShopNumTv.text = intent.getIntExtra("num", 0).toString()
        goodsShopPriceTv.text = intent.getIntExtra("totalMoney", 0).toString()

    }

    fun addListener(){
        // 返回
        goodsShopBackBtn.setOnClickListener {
            finish()
        }
        // 返回主页
        goodsShopBackToMain.setOnClickListener {
            val intent = Intent()
            intent.setClass(this, MainKt::class.java)
            startActivity(intent)
            // MainKt is started first, then finishActivity is called on MyApplication.instance,
            // which must be set or the !! throws.
            MyApplication.instance!!.finishActivity()
        }

    }

}
