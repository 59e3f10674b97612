/*
 * Collects a consignee name, phone, three-level area and detail address, checks them, and hands
 * them back to the calling screen as an activity result. Tapping the address row requests the
 * top-level areas and shows the popup. A province or city pick requests the next level by the
 * chosen code, and a town pick sets the area code. The entity lists and their string labels are
 * shared between the pick handlers and the popup. Closing the popup empties all six lists.
 */
package com.ixrebex.drinkretail.view.kt.goods

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView

import com.alibaba.fastjson.JSONObject
import com.ixrebex.drinkretail.R
import com.ixrebex.drinkretail.mvp.contract.GoodsAddrContract
import com.ixrebex.drinkretail.mvp.presenter.GoodsAddrPresenter
import com.ixrebex.drinkretail.utils.StringUtils
import com.ixrebex.drinkretail.utils.ToastUtil
import com.ixrebex.drinkretail.utils.interfaces.AreaInterface
import com.ixrebex.drinkretail.view.BaseKt
import com.ixrebex.drinkretail.view.entity.AreaEntity
import com.ixrebex.drinkretail.widget.AreaPopupWindowView
import kotlinx.android.synthetic.main.kt_goodsaddr.*

class GoodsAddrKt : BaseKt(),GoodsAddrContract.view{


    private var activity: GoodsAddrKt? = null
    var mPopWindow:AreaPopupWindowView? = null
    // Each entity list runs parallel to its string list: the popup reports a position in the
    // string column, and that position indexes the entity list, so the two must hold the same
    // items in the same order.
    var provinceData: MutableList<AreaEntity> = mutableListOf<AreaEntity>()
    var cityData: MutableList<AreaEntity> = mutableListOf<AreaEntity>()
    var townData: MutableList<AreaEntity> = mutableListOf<AreaEntity>()
    var provinceStrData: MutableList<String> = mutableListOf<String>()
    var cityStrData: MutableList<String> = mutableListOf<String>()
    var townStrData: MutableList<String> = mutableListOf<String>()
    override fun getLayoutId(): Int {
        return R.layout.kt_goodsaddr
    }

    override fun initViews() {

    }

    // Built when the field is initialised, with this screen as its view; findArea is its only
    // caller here.
    private val mPresenter:  GoodsAddrPresenter = GoodsAddrPresenter(this)
    override fun dismissProgressDialog() {
        super<GoodsAddrContract.view>.dismissProgressDialog()
    }

    override fun showProgressDialog() {
        super<GoodsAddrContract.view>.showProgressDialog()
    }

    override fun serviceFindAreaResult(flag: Int, data: MutableList<AreaEntity>, str: MutableList<String>) {

    }

    override fun showToast(text: String, context: Context, time: Int) {
        super<GoodsAddrContract.view>.showToast(text, context, time)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activity = this
        addListener()
        setEdtData()
        mPopWindow = AreaPopupWindowView(this)
        // Dismissing clears every list and rebinds empty columns, so the next opening starts again
        // from the top-level request. The picked names and areaCode are kept, so a completed pick
        // can still be submitted.
        mPopWindow!!.setOnDismissListener{
            mPopWindow!!.dismiss()
            provinceData.clear()
            cityData.clear()
            townData.clear()
            provinceStrData.clear()
            cityStrData.clear()
            townStrData.clear()
            mPopWindow!!.setProvinceData(provinceStrData, provinceInterface)
            mPopWindow!!.setCityData(cityStrData, cityAreaInterface)
            mPopWindow!!.setTownData(townStrData, townAreaInterface)
        }
    }

    fun addListener(){
        findViewById<RelativeLayout>(R.id.goodsAddrBackBtn).setOnClickListener { finish() }
        findViewById<RelativeLayout>(R.id.goodsAddrBtn).setOnClickListener {
            if (StringUtils.isEditTextContentNUll(goodsAddrNameEd)){
                ToastUtil.ToastCenter(this,"请填写收货人姓名！" )
                return@setOnClickListener
            }

            if (StringUtils.isEditTextContentNUll(goodsAddrPhoneEd)){
                ToastUtil.ToastCenter(this,"请填写联系电话！" )
                return@setOnClickListener
            }
            // Only the length is checked, so 10 characters are rejected while 11 or 12 pass.
            if(goodsAddrPhoneEd.text.length<11){
                ToastUtil.ToastCenter(this,"请填写正确的联系电话！" )
                return@setOnClickListener
            }
            // `or` evaluates all four checks without short-circuiting, and any empty value blocks
            // submission. Because province and city picks blank areaCode, a town must be picked
            // after the latest province or city change.
            if (StringUtils.isNUll(provinceAdd)
                    or StringUtils.isNUll(cityAdd)
                    or StringUtils.isNUll(townAdd)
                    or StringUtils.isNUll(areaCode)){
                ToastUtil.ToastCenter(this,"请选择收货地址！" )
                return@setOnClickListener
            }
            if (StringUtils.isEditTextContentNUll(goodsAddrReceiveAddressEd)){
                ToastUtil.ToastCenter(this,"请填写详细地址！" )
                return@setOnClickListener
            }
            var intent = Intent()
            // Names and detail text are joined with no separator, e.g. "A", "B", "C" and "12 Road"
            // give "ABC12 Road".
            intent.putExtra("newAddr",provinceAdd+cityAdd+townAdd+goodsAddrReceiveAddressEd.text)
            intent.putExtra("newAreaCode",areaCode)
            intent.putExtra("phonenum",goodsAddrPhoneEd.text.toString())
            intent.putExtra("uname",goodsAddrNameEd.text.toString())
            // Only this path sets a result. The back button finishes without calling setResult, so
            // the caller gets the default cancelled result.
            setResult(Activity.RESULT_OK,intent)
            finish()
        }
        findViewById<RelativeLayout>(R.id.goodsAddrAddressLayout).setOnClickListener{
            // Flag 0 with parent code "000000" asks for the top level. Flags 1 and 2 are used by
            // the province and city picks for the levels below.
            findArea(0,"000000")
            mPopWindow!!.showPopupWindow(findViewById<RelativeLayout>(R.id.goodsAddrLayout))

        }

    }
    fun setEdtData(){
        // Fills the phone and name fields from the launching intent and moves each cursor to the
        // end of its prefilled text.
        findViewById<EditText>(R.id.goodsAddrPhoneEd).setText(intent.getStringExtra("phonenum"))
        findViewById<EditText>(R.id.goodsAddrPhoneEd).setSelection(intent.getStringExtra("phonenum").length)
        findViewById<EditText>(R.id.goodsAddrNameEd).setText(intent.getStringExtra("uname"))
        findViewById<EditText>(R.id.goodsAddrNameEd).setSelection(intent.getStringExtra("uname").length)
    }
    /**
     *
     * 地址操作
     *
     * */
    var areaCode =""
    // These hold display names only. areaCode carries the code of the chosen town.
    var provinceAdd:String = ""
    var cityAdd:String = ""
    var townAdd:String = ""
    var provinceInterface = object : AreaInterface {
        // Choosing a province requests its cities and empties the city and town columns and
        // picks, so entries from a previously chosen province cannot still be picked or sent.
        override fun areaPos(pos: Int) {
            findArea(1,provinceData[pos].code)
            provinceAdd = provinceData[pos].cname
            cityAdd = ""
            townAdd = ""
            areaCode = ""
            Log.d("toCertificationKt",("$provinceAdd  provinceInterface "))
            cityData.clear()
            townData.clear()
            cityStrData.clear()
            townStrData.clear()
            mPopWindow!!.setCityData(cityStrData, cityAreaInterface)
            mPopWindow!!.setTownData(townStrData, townAreaInterface)
        }
    }

    var cityAreaInterface = object : AreaInterface {
        // Choosing a city resets only the town column and pick; the chosen province and its
        // cities stay as they are.
        override fun areaPos(pos: Int) {
            findArea(2,cityData[pos].code)
            cityAdd = cityData[pos].cname
            townAdd = ""
            areaCode = ""
            townData.clear()
            townStrData.clear()
            mPopWindow!!.setTownData(townStrData, townAreaInterface)
        }
    }

    var townAreaInterface = object : AreaInterface {
        override fun areaPos(pos: Int) {
            // This is the only place areaCode becomes non-empty, and the chosen town name is shown
            // in the address row.
            areaCode = townData[pos].code
            townAdd = townData[pos].cname
            findViewById<TextView>(R.id.goodsAddrRightTv).text = townAdd
        }
    }

    // Wraps the parent code as {"parentCode": code} and passes the flag to the presenter to say
    // which level is being requested.
    fun findArea(flag:Int, code: String){
        val jsonObj =  JSONObject()
        jsonObj.put("parentCode",code)
        mPresenter.serviceFindArea(jsonObj,flag)
    }


}
