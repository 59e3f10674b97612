/*
 * Transfers cash points from the current user to another user found by phone number. The confirm
 * button checks the phone and points fields, then asks WithDrawPresenter for the recipient's
 * details. The presenter's userGetUserDetailInfo callback opens a confirmation dialog with the
 * transform callback, and that callback sends the withDraw request with points and uid.
 * withDrawResult shows a success toast and closes the screen two seconds later through the
 * handler.
 */
package com.ixrebex.drinkretail.view.kt.user

import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView

import com.alibaba.fastjson.JSONObject
import com.ixrebex.drinkretail.MyApplication
import com.ixrebex.drinkretail.R
import com.ixrebex.drinkretail.mvp.contract.WithDrawContract
import com.ixrebex.drinkretail.mvp.presenter.WithDrawPresenter
import com.ixrebex.drinkretail.net.Result
import com.ixrebex.drinkretail.net.UserInfoEntity
import com.ixrebex.drinkretail.utils.StringUtils
import com.ixrebex.drinkretail.utils.ToastUtil
import com.ixrebex.drinkretail.utils.dialog.DialogUtils
import com.ixrebex.drinkretail.view.BaseKt

class WithDrawKt : BaseKt(), WithDrawContract.view {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        addListener()
        // Shows the balance cached in MyApplication.userinfo, which is the same value the confirm
        // check compares against.
        findViewById<TextView>(R.id.withDrawNowPoints).text = MyApplication.userinfo!!.cashPoints.toString()
    }

    override fun initViews() {
    }

    override fun getLayoutId(): Int {
        return R.layout.kt_withdraw
    }

    private val mPresenter = WithDrawPresenter(this, this)
    override fun getMPresenter(): WithDrawPresenter {
        return mPresenter
    }

    fun addListener() {
        findViewById<RelativeLayout>(R.id.withDrawBackBtn).setOnClickListener {
            finish()
        }

        findViewById<RelativeLayout>(R.id.withDrawConfirmBtn).setOnClickListener {
            if (StringUtils.isEditTextContentNUll(findViewById<EditText>(R.id.withDrawPhoneEd))) {
                ToastUtil.ToastCenter(this@WithDrawKt, "请输入正确的手机号!")
            } else if (StringUtils.isEditTextContentNUll(findViewById<EditText>(R.id.withDrawPointsEd))) {
                ToastUtil.ToastCenter(this@WithDrawKt, "请输入转账积分!")
            } else {
                // Non-numeric text such as "1.5" also fails to parse and becomes Long.MAX_VALUE,
                // so it is refused as being above the balance.
                val withDrawpoint = findViewById<EditText>(R.id.withDrawPointsEd).text.toString().toLongOrNull() ?: Long.MAX_VALUE
                // Rejects zero, negative, or above-balance amounts (a number too long to read is
                // above any). With 100 cashPoints, 150 is refused and 100 is allowed.
                if (withDrawpoint <= 0 || MyApplication.userinfo!!.cashPoints < withDrawpoint) {
                    ToastUtil.ToastCenter(this@WithDrawKt, "可转账积分不足!")
                    return@setOnClickListener
                }

                var json = JSONObject()
                json["phonenum"] = findViewById<EditText>(R.id.withDrawPhoneEd).text
                mPresenter.userGetUserDetailInfo(json,findViewById<RelativeLayout>(R.id.withDrawConfirmBtn))
            }
        }
    }

    override fun withDrawResult(result: Result) {
        ToastUtil.ToastCenter(this, "转账成功！")
        // The delay keeps the success toast visible for two seconds before the handler finishes
        // the activity.
        handler.sendEmptyMessageDelayed(0, 2000)
    }

    var handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            finish()
        }
    }

    override fun userGetUserDetailInfo(entity: UserInfoEntity) {
        // The points text is read again here rather than reusing the value checked at confirm, so
        // any edit made in between is what the dialog receives.
        DialogUtils.transformDailog(this, transform, entity,findViewById<EditText>(R.id.withDrawPointsEd).text.toString())
    }

    /**
     * Called with the points and the recipient uid to send the actual transfer request.
     */
    var transform: TransFormInterface = object : TransFormInterface {
        override fun back(points: String, uid: String) {
            var json = JSONObject()
            json["points"] = points
            json["uid"] = uid
            mPresenter.withDraw(json)
        }

    }

    /**
     * Callback type passed to DialogUtils.transformDailog; back carries the points and uid for the
     * transfer.
     */
    interface TransFormInterface {
        fun back(points: String, uid: String)
    }
}
