/*
 * Shows a customer service contact list and places phone calls from it. onCreate sets up a
 * vertical RecyclerView with CustomServiceRyAdapter, passing it callInterface. It then asks the
 * presenter for the list, and the answer arrives through customerFindListResult, which fills the
 * adapter. When the adapter invokes call, the number is kept in phoneStr. If CALL_PHONE is not yet
 * granted, a permission request with code 1 is made, and onRequestPermissionsResult dials phoneStr
 * once the user grants it.
 */
package com.ixrebex.drinkretail.view.kt.user

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View

import androidx.core.app.ActivityCompat
import androidx.recyclerview.widget.LinearLayoutManager

import com.alibaba.fastjson.JSONObject
import com.ixrebex.drinkretail.R
import com.ixrebex.drinkretail.mvp.contract.CustomerFindListContract
import com.ixrebex.drinkretail.mvp.presenter.CustomerFindListPresenter
import com.ixrebex.drinkretail.view.BaseKt
import com.ixrebex.drinkretail.view.adapter.CustomServiceRyAdapter
import com.ixrebex.drinkretail.view.entity.CustomServiceEntity
import kotlinx.android.synthetic.main.kt_customerservice.*

/**
 * 客服中心
 */
class CustomerServiceKt : BaseKt(), CustomerFindListContract.view {
    // Set to this activity in onCreate; callInterface dereferences it with !!, so call must not
    // run before onCreate.
    var activity:CustomerServiceKt?=null
    /**拨打电话*/
    var phoneStr=""
    // On failure the list is left as it was. adapter is created in onCreate, which runs before the
    // request is sent, so it is non-null here.
    override fun customerFindListResult(isSuccess: Boolean, data: MutableList<CustomServiceEntity>) {
        if (isSuccess) {
            adapter!!.setData(data)
        }
    }

    private val mPresenter = CustomerFindListPresenter(this, this)
    override fun getMPresenter(): CustomerFindListPresenter {
        return mPresenter
    }

    var adapter: CustomServiceRyAdapter? = null
    override fun getLayoutId(): Int {
        return R.layout.kt_customerservice
    }

    override fun initViews() {

    }

    /**
     * 拨打电话
     */
    var callInterface=object :CallInterface{
        override fun call(phone: String) {
            // Kept because the permission prompt is asynchronous and onRequestPermissionsResult
            // needs the number afterwards; a second call before the user answers overwrites it.
            phoneStr=phone
            // Below LOLLIPOP neither branch runs, so the call does nothing.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if(ActivityCompat.checkSelfPermission(activity!!,
                        Manifest.permission.CALL_PHONE
                    ) != PackageManager.PERMISSION_GRANTED) {
                    // Request code 1 must match the check in onRequestPermissionsResult; when
                    // permission was missing, this call only asks for it, and the number is
                    // dialled later there.
                    ActivityCompat.requestPermissions(
                        activity!!,
                        arrayOf(Manifest.permission.CALL_PHONE), 1
                    )
                }
                else {
                    val intent = Intent()
                    intent.action = Intent.ACTION_CALL
                    // ACTION_CALL with a tel: URI places the call directly rather than opening the
                    // dialer, which is why CALL_PHONE is required.
                    intent.data = Uri.parse("tel:$phone")
                    startActivity(intent)
                }
            }

        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activity=this
        addListener()
        val linearLayoutManager = LinearLayoutManager(this)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        customServiceRecyclerView.layoutManager = linearLayoutManager
        adapter = CustomServiceRyAdapter(this, callInterface)
        customServiceRecyclerView.adapter = adapter
        // Only the first page of 20 entries is ever requested; later pages are not loaded.
        val jsonObject=JSONObject()
        jsonObject["pageNum"]=1
        jsonObject["pageSize"]=20
        mPresenter.customerFindList(jsonObject)
    }

    /**
     * 拨打电话
     */
    interface CallInterface{
        fun call(phone:String)
    }
    fun addListener(){
        customerServiceBackBtn.setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View?) {
                finish()
            }
        })
    }
    // Completes a call that was held back for the permission prompt, using the number saved in
    // phoneStr.
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        //如果同意权限
        if (requestCode == 1) {
            // grantResults can be empty when the prompt is interrupted; only index 0 is checked
            // because only CALL_PHONE was requested.
            if (grantResults.size>0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                //打电话代码
                val intent = Intent()
                intent.action = Intent.ACTION_CALL
                intent.data = Uri.parse("tel:$phoneStr")
                startActivity(intent)
            }
        }
    }
}
