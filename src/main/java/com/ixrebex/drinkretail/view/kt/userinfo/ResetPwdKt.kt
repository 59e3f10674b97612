/*
 * Drives a password-reset screen. The phone number arrives pre-filled from the launching intent.
 * The send-code button passes that number to the presenter and swaps itself for a 60-second
 * countdown label. The confirm button validates all three fields, then passes the phone, the
 * RSA-encrypted password and the SMS code to the presenter. The presenter reports back through the
 * sendSms and updatePassword callbacks, and the shared countDownTimer is cancelled when the
 * activity is destroyed.
 */
package com.ixrebex.drinkretail.view.kt.userinfo

import android.os.Bundle
import android.os.CountDownTimer
import android.text.InputType
import android.view.View
import android.view.inputmethod.EditorInfo

import com.alibaba.fastjson.JSONObject
import com.ixrebex.drinkretail.MyApplication
import com.ixrebex.drinkretail.R
import com.ixrebex.drinkretail.mvp.contract.ResetPwdContract
import com.ixrebex.drinkretail.mvp.presenter.ResetPwdPresenter
import com.ixrebex.drinkretail.net.Result
import com.ixrebex.drinkretail.utils.StringUtils
import com.ixrebex.drinkretail.utils.ToastUtil
import com.ixrebex.drinkretail.utils.ces.RSAUtil
import com.ixrebex.drinkretail.view.BaseKt
import kotlinx.android.synthetic.main.kt_resetpwd.*

class ResetPwdKt: BaseKt(), ResetPwdContract.view{

    // Built with this activity as its view, so request results come back through sendSms and
    // updatePassword below.
    private val mPresenter: ResetPwdPresenter = ResetPwdPresenter(this)

    // Starts false, so the first tap on seePwdBtn switches the field to visible text and the next
    // tap switches it back.
    private var pwdCanSee = false//密码是否可见

    override fun getLayoutId(): Int  = R.layout.kt_resetpwd

    override fun initViews() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        addListener()
        // Filled from the "phoneNum" extra, with the cursor then moved to the end so typing
        // continues after the number.
        resetPwdPhoneEd.setText(intent.getStringExtra("phoneNum"))
        resetPwdPhoneEd.setSelection(resetPwdPhoneEd.text.length)
    }


    private fun addListener() {

        resetBackBtn.setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View?) {
               finish()
            }
        })

        seePwdBtn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if(!pwdCanSee){
                    // Changing inputType moves the cursor, so the selection is put back at the end
                    // on the next line.
                    resetPwdPwdEd.inputType = InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD or InputType.TYPE_CLASS_TEXT
                    resetPwdPwdEd.setSelection(resetPwdPwdEd.text.length)
                    seePwdImg.setImageDrawable(resources.getDrawable(R.mipmap.icon_pwsinvisable))
                    pwdCanSee = true
                }else if(pwdCanSee){
                    resetPwdPwdEd.inputType = EditorInfo.TYPE_TEXT_VARIATION_PASSWORD or EditorInfo.TYPE_CLASS_TEXT
                    resetPwdPwdEd.setSelection(resetPwdPwdEd.text.length)
                    seePwdImg.setImageDrawable(resources.getDrawable(R.mipmap.icon_pwdinvisable))
                    pwdCanSee =false
                }
            }

        })

        resetPwdSendCodeBtn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Only a lower length bound is checked: 10 digits are rejected, while 11 or more
                // pass.
                if (!StringUtils.isNormalEditTextContentNUll(resetPwdPhoneEd) && resetPwdPhoneEd.text.length >= 11) {
                    // 发送验证码
                    val phone = resetPwdPhoneEd.text.toString()
                    val info = JSONObject()
                    info["phonenum"] = phone
                    mPresenter.sendSms(info)
                    // Hiding the button until onFinish restores it means no second code can be
                    // requested within the 60-second countdown.
                    resetPwdSendCodeTime.visibility = View.VISIBLE
                    resetPwdSendCodeBtn.visibility = View.GONE
                    countDownTimer.start()
                }else {
                    ToastUtil.ToastCenter(this@ResetPwdKt, "请输入正确的手机号！")
                }
            }
        })

        resetPwdConfirmBtn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if(checkRegisterInfo()) {
                    val info = JSONObject()
                    info["phonenum"] = resetPwdPhoneEd.text.toString()
                    // Only the password is encrypted, using the application-wide public key; the
                    // phone and code are sent as typed.
                    info["password"] = RSAUtil.encryptByPublicKey(resetPwdPwdEd.text.toString(), MyApplication.publicKey)
                    info["smsCode"] = resetPwdCodeEd.text.toString()
                    // The confirm button is handed to the presenter along with the request body.
                    mPresenter.updatePassword(info,resetPwdConfirmBtn)
                }
            }
        })
    }

    // Checks run in a fixed order and stop at the first failure, so only one toast appears. For
    // example, a 6-digit code with a 5-character password passes every earlier check and fails
    // only on the final password-length test.
    fun checkRegisterInfo(): Boolean {
        if(StringUtils.isNormalEditTextContentNUll(resetPwdPhoneEd) || resetPwdPhoneEd.text.length < 11) {
            ToastUtil.ToastCenter(this, "请输入正确的手机号！")
            return false
        }else if (StringUtils.isNormalEditTextContentNUll(resetPwdPwdEd)) {
            ToastUtil.ToastCenter(this, "密码不能为空！")
            return false
        }else if (StringUtils.isNormalEditTextContentNUll(resetPwdCodeEd)) {
            ToastUtil.ToastCenter(this, "验证码不能为空！")
            return false
        }else if (resetPwdCodeEd.text.length < 6) {
            ToastUtil.ToastCenter(this, "请输入六位数的验证码！")
            return false
        }else if(resetPwdPwdEd.text.length < 6) {// 判断输入密码的长度
            ToastUtil.ToastCenter(this, "密码长度不能小于6位！")
            return false
        }else{
            return true
        }
    }

//  倒计时

    var countDownTimer:CountDownTimer = object : CountDownTimer(60000, 1000) {
        override fun onTick(millisUntilFinished:Long) {
            resetPwdSendCodeTime.text = "${millisUntilFinished / 1000}s"
        }

        // Reverses the swap made when the code was sent, letting the user request a new one.
        override fun onFinish() {
            resetPwdSendCodeTime.visibility = View.GONE
            resetPwdSendCodeBtn.visibility = View.VISIBLE
        }
    }

    override fun sendSms(isSuccess: Boolean, result: String) {

    }

    // On failure the message from result.msg is shown unchanged.
    override fun updatePassword(isSuccess: Boolean, result: Result) {
        if(isSuccess) {
            ToastUtil.ToastCenter(this, "密码修改成功！")
        }else if(!isSuccess){
            ToastUtil.ToastCenter(this, result.msg)
        }
    }

    override fun onDestroy() {
        // Stops any further ticks, which would otherwise keep updating the views of a destroyed
        // activity.
        countDownTimer.cancel()
        super.onDestroy()
    }
}
