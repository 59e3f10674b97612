/*
 * Shows one product passed in the "entity" Parcelable extra: its poster, name, description, price
 * and a vertical list of detail entries split from the comma-separated detail field. onCreate
 * stores the activity reference and wires the buttons before reading the entity, so the click
 * handlers read fields filled in there. The buy button sends quantity, product id, product name
 * and price times quantity to WXPayEntryActivity.
 */
package com.ixrebex.drinkretail.view.kt.goods

import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.recyclerview.widget.LinearLayoutManager

import com.bumptech.glide.Glide
import com.ixrebex.drinkretail.MyApplication
import com.ixrebex.drinkretail.R
import com.ixrebex.drinkretail.utils.StringUtils
import com.ixrebex.drinkretail.view.BaseKt
import com.ixrebex.drinkretail.view.adapter.GoodsDetailsRyAdapter
import com.ixrebex.drinkretail.view.entity.GoodsEntity
import com.ixrebex.drinkretail.view.kt.user.CustomerServiceKt
import com.ixrebex.drinkretail.wxapi.WXPayEntryActivity
import kotlinx.android.synthetic.main.kt_goodsdetails.*

class GoodsDetailsKt : BaseKt() {


    // Set to this activity in onCreate; the buy handler starts the payment screen through it.
    var activity : GoodsDetailsKt? = null

    var entity : GoodsEntity? = null


    var adapter : GoodsDetailsRyAdapter? = null
    // Unit price used for the order total: firstPrice, replaced by nextPrice for the user status
    // checked in onCreate.
    var price = 0
    override fun getLayoutId(): Int {
        return R.layout.kt_goodsdetails;
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activity = this;
        addListener()
        entity = intent.getParcelableExtra("entity")
        price = entity!!.firstPrice;
        goodsDetailsPrice.setText(price.toString())


        // 用户状态为 userStatus[1] 时使用二阶价格
        if(MyApplication.userinfo!!.status == MyApplication.userStatus[1]){
            price = entity!!.nextPrice
            goodsDetailsPrice.setText(price.toString())
        }
 
        if(entity != null){

            // 设置详情列表
            if(!StringUtils.isNUll(entity!!.detail)){

                // split keeps empty pieces, e.g. "a,,b" gives "a", "", "b", and the loop below
                // drops the ones StringUtils.isNUll reports.
                var datas = entity!!.detail.split(",") as MutableList<String>

                // 倒序删除空项，避免删除后下标越界
                for (i in datas.size-1 downTo 0){
                    if(StringUtils.isNUll(datas.get(i))){
                        datas.removeAt(i)
                    }
                }

                var layoutManager = LinearLayoutManager(this)
                layoutManager.orientation = LinearLayoutManager.VERTICAL
                goodsDetailsDetailsRecyclerView.layoutManager = layoutManager

                adapter = GoodsDetailsRyAdapter(this)

                goodsDetailsDetailsRecyclerView.adapter = adapter
    
                adapter!!.setData(datas)
            }

        }
   
        // 加载产品详情内容
        Glide.with(this)
            .load(entity!!.poster)
            .error( resources.getDrawable(R.mipmap.icon_loadimgerror))
            .into(goodsDetailsImg)

        goodsDetailsName.setText( entity!!.productName )
        goodsDetailsDetails.setText( entity!!.description )
    }

    fun addListener(){
        // 返回
        goodsDetailsBackBtn.setOnClickListener {
            finish();
        }
        // 联系客服
        goodsDetailsCustomerService.setOnClickListener {
            val intent = Intent()
            intent.setClass(this, CustomerServiceKt::class.java)
            startActivity(intent)
        }
        // 购买
        goodsDetailsBuyBtn.setOnClickListener {
            val intent = Intent()
            // Quantity is read back from the text field, which the minus and plus handlers only
            // ever set to values from 1 to 999999.
            intent.putExtra("num" , goodsDetailsDetailsNum.text.toString().toInt())
            intent.putExtra("pid" , entity!!.id)
            // Total is unit price times quantity, e.g. price 25 and quantity 3 send 75.
            intent.putExtra("totalMoney" , price * goodsDetailsDetailsNum.text.toString().toInt() )
            intent.putExtra("productName" , entity!!.productName )
            intent.setClass(activity as Context, WXPayEntryActivity::class.java)
            activity!!.startActivity(intent)
        }
        // 数量减少
        goodsDetailsDetailsDel.setOnClickListener {

            var num = goodsDetailsDetailsNum.text.toString().toInt()

            // At 1 the click does nothing, so this button cannot take the quantity below 1; 2
            // becomes 1.
            if(num > 1){
                goodsDetailsDetailsNum.text = (--num).toString()
            }
        }
        // 数量增加
        goodsDetailsDetailsAdd.setOnClickListener {
            var num = goodsDetailsDetailsNum.text.toString().toInt()
            // Pre-increment writes the new value, e.g. 5 shows 6; at 999999 the click is ignored.
            if(num < 999999){
                goodsDetailsDetailsNum.setText((++num).toString())
            }
        }
    }

}
