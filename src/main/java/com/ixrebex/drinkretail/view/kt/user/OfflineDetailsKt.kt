/*
 * Shows details for one offline member. The name, level and creation time come from the intent
 * extras "uname", "cname" and "createTime". The member id (extra "id") is sent to the presenter,
 * and its reply in findListResult fills in the order count.
 */
package com.ixrebex.drinkretail.view.kt.user

import android.os.Bundle
import android.view.View

import com.alibaba.fastjson.JSONObject
import com.ixrebex.drinkretail.R
import com.ixrebex.drinkretail.mvp.contract.OfflineDetailsContract
import com.ixrebex.drinkretail.mvp.presenter.OfflineDetailsPresenter
import com.ixrebex.drinkretail.utils.DateUtils
import com.ixrebex.drinkretail.view.BaseKt
import kotlinx.android.synthetic.main.kt_offlinedetails.*

/**
 * 线下详情
 */
class OfflineDetailsKt : BaseKt(), OfflineDetailsContract.view {

    private val mPresenter = OfflineDetailsPresenter(this, this)
    override fun getMPresenter(): OfflineDetailsPresenter {
        return mPresenter
    }

    override fun getLayoutId(): Int {
        return R.layout.kt_offlinedetails
    }

    override fun initViews() {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        offlineDetailsBackBtn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                finish()
            }
        })
        offlineDetailsName.text = intent.getStringExtra("uname")
        offlineDetailsLevel.text = intent.getStringExtra("cname")
        // The raw createTime extra is reformatted by DateUtils.switchCreateTime before display.
        offlineDetailsTime.text = DateUtils.switchCreateTime(intent.getStringExtra("createTime"))
        sendData()
    }

    fun sendData() {
        val jsonObject = JSONObject()
        // If the intent carries no "id", the request goes out with uid 0.
        jsonObject["uid"] = intent.getIntExtra("id", 0)
        mPresenter.findList(jsonObject)
    }


    override fun findListResult(isSuccess: Boolean, data: String) {
        // Kotlin's split with a String treats "." literally, so the text before the first dot is
        // kept. For example, "12.00" shows 进单量:12. split always returns at least one element, so
        // the check below always passes, and "" shows 进单量: with nothing after it; the text is set
        // whatever isSuccess is.
        val str = data.split(".")
        if (str.size > 0) {
            offlineDetailsNum.text = "进单量:${str[0]}"
        }
    }
}
