/*
 * Runs the login and registration screen. It can first show a remote welcome image for three
 * seconds, then reveal the login views, show the agreement dialog on first start and ask the
 * presenter for the latest version. Login and register clicks validate the form fields,
 * RSA-encrypt the password with the app's public key and send JSON through LoginPresenter. The
 * presenter reports back through login, register and versionResult. The SMS button starts a
 * 60-second countdown, and onDestroy clears the pending splash message and the timer.
 */
package com.ixrebex.drinkretail.view.kt.userinfo

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.Message
import android.view.View
import android.view.WindowManager

import com.alibaba.fastjson.JSONObject
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.ixrebex.drinkretail.MyApplication
import com.ixrebex.drinkretail.R
import com.ixrebex.drinkretail.net.UrlManager
import com.ixrebex.drinkretail.mvp.contract.LoginContract
import com.ixrebex.drinkretail.mvp.presenter.LoginPresenter
import com.ixrebex.drinkretail.net.Result
import com.ixrebex.drinkretail.utils.StringUtils
import com.ixrebex.drinkretail.utils.ToastUtil
import com.ixrebex.drinkretail.utils.ces.RSAUtil
import com.ixrebex.drinkretail.utils.dialog.DialogUtils
import com.ixrebex.drinkretail.utils.dialog.UpdateAppDialog
import com.ixrebex.drinkretail.view.BaseKt
import com.ixrebex.drinkretail.view.kt.MainKt
import kotlinx.android.synthetic.main.kt_login.*

class LoginKt:BaseKt(),LoginContract.view {

    // Set to this in onCreate, before the delayed splash message can show the agreement dialog;
    // agreementInterface casts it to Context when building intents.
    var activity:LoginKt?=null

    val welcomeUrl=UrlManager.url("http://203.0.113.10/data/images/open.jpg")
    val serviceAgreementStr=UrlManager.url("http://www.agreements.example/data/file/service.txt")
    val privacyPolicyStr=UrlManager.url("http://www.agreements.example/data/file/privacy.txt")
    // Stays empty until the end of onCreate; versionResult passes it to UpdateAppDialog.
    var appName:String=""
    private val mPresenter:LoginPresenter = LoginPresenter(this)

    // Counts 60 s in 1 s ticks. onTick truncates to whole seconds, so 42,300 ms remaining shows
    // "42s". onFinish brings the send button back. The SMS click starts it and onDestroy cancels
    // it.
    var countDownTimer:CountDownTimer=object :CountDownTimer(60*1000,1000){
        override fun onFinish() {
            sendCodeTime.visibility=View.GONE
            sendCodeBtn.visibility=View.VISIBLE
        }

        override fun onTick(millisUntilFinished: Long) {
            sendCodeTime.text="${ (millisUntilFinished/1000)}s"
        }

    }
    // After the splash delay: show the login views and check for a newer app version
    var handler:Handler=object :Handler(){
        // Reacts to any message, but onCreate only posts message 0, after 3 s. The agreement
        // dialog appears only while the first-start flag is true, and confirm clears that flag.
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (MyApplication.instance!!.getfirstStart()){
                DialogUtils.agreementDailog(this@LoginKt,agreementInterface)
            }
            welcomeImg.visibility=View.GONE
            loginView.visibility=View.VISIBLE
            loginBottomView.visibility=View.VISIBLE
            // Version request payload; the presenter's answer arrives in versionResult.
            var jsonObject=JSONObject()
            jsonObject["cname"]= "version"
            mPresenter.sendVersion(jsonObject)
        }

    }

    override fun getMPresenter(): LoginPresenter {
        return mPresenter
    }


    override fun getLayoutId(): Int {
        return R.layout.kt_login
    }

    override fun initViews() {

    }


    // addListener uses synthetic view lookups, so it must run after super.onCreate has the layout
    // in place.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        addListener()
        activity=this
        val mgr = this.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        // Screen size is kept in MyApplication's static fields for use elsewhere.
        MyApplication.displayHeight=mgr.defaultDisplay.height
        MyApplication.displayWidth=mgr.defaultDisplay.width
        // Pre-fills the phone and password that login saves after a successful sign-in.
        loginPhoneEd.setText(MyApplication.instance!!.getPhoneNum())
        loginPwdEd.setText(MyApplication.instance!!.getPassword())
        // The welcome image skips both memory and disk cache, so each launch fetches it again. A
        // white colour drawable is shown if loading fails.
        Glide.with(this).load(welcomeUrl).error(resources.getDrawable(R.color.white)).skipMemoryCache( true).diskCacheStrategy(DiskCacheStrategy.NONE).into(welcomeImg)
        Glide.with(this).load(resources.getDrawable(R.mipmap.icon_logo)).into(loginLogoImg)
        // A missing isShow extra defaults to true, so the splash is shown; false goes straight to
        // the login views.
        if (intent.getBooleanExtra("isShow",true)){
            welcomeImg.visibility=View.VISIBLE
            loginView.visibility=View.GONE
            loginBottomView.visibility=View.GONE
            handler.sendEmptyMessageDelayed(0,3*1000)
        }else{
            welcomeImg.visibility=View.GONE
            loginView.visibility=View.VISIBLE
            loginBottomView.visibility=View.VISIBLE
        }
        appName=getResources().getString(R.string.app_name)
    }

    override fun onDestroy() {
        // Dropping the pending splash message stops handleMessage from touching views after
        // destruction. Cancelling the timer stops further onTick and onFinish calls.
        handler.removeCallbacksAndMessages(null)
        countDownTimer.cancel()
        super.onDestroy()
    }

    private fun addListener(){
        loginBtn.setOnClickListener {
            if (!checkLoginInfo()){
                return@setOnClickListener
            }
            var jsonObject=JSONObject()
            // Only the password is encrypted; the phone number is sent as typed.
            jsonObject["password"]= RSAUtil.encryptByPublicKey(loginPwdEd.text.toString(), MyApplication.publicKey)
            jsonObject["phonenum"]= loginPhoneEd.text.toString()
            mPresenter.login(jsonObject,loginBtn)
        }
        loginForgetBtn.setOnClickListener {
            val intent= Intent()
            intent.setClass(this,ResetPwdKt::class.java)
            // Opens the reset screen with an empty phone number extra.
            intent.putExtra("phoneNum","")
            startActivity(intent)
        }
        registerBtn.setOnClickListener {

        }
        // Switches between the login and register layouts; both use the same phone and password
        // fields.
        justLoginBtn.setOnClickListener {
            loginLayout.visibility=View.VISIBLE
            registerLayout.visibility=View.GONE
        }
        userRegisterBtn.setOnClickListener {
            loginLayout.visibility=View.GONE
            registerLayout.visibility=View.VISIBLE
        }
        // The invite code is sent as parentId, together with the SMS code and name typed on the
        // register layout.
        registerBtn.setOnClickListener {
            if (!checkRegisterInfo()){
                return@setOnClickListener
            }
            var jsonObject=JSONObject()
            jsonObject["parentId"]=loginInviteCodeEd.text.toString()
            jsonObject["password"]= RSAUtil.encryptByPublicKey(loginPwdEd.text.toString(), MyApplication.publicKey)
            jsonObject["phonenum"]=loginPhoneEd.text.toString()
            jsonObject["sms_code"]=loginCodeEd.text.toString()
            jsonObject["uname"]=loginNameEd.text.toString()
            mPresenter.register(jsonObject,registerBtn)
        }
        sendCodeBtn.setOnClickListener {
            // Rejects an empty field or fewer than 11 characters, so "1380013" (7) fails; longer
            // input passes.
            if (StringUtils.isNormalEditTextContentNUll(loginPhoneEd) || loginPhoneEd.text.length<11){
                ToastUtil.ToastCenter(this,"请输入正确的手机号！")
                return@setOnClickListener
            }
            var phoneNum=loginPhoneEd.text.toString()
            var json=JSONObject()
            json["phonenum"]=phoneNum
            mPresenter.sendSms(json)
            // The button swaps to the countdown as soon as the request goes to the presenter,
            // without waiting for a reply.
            sendCodeTime.visibility=View.VISIBLE
            sendCodeBtn.visibility=View.GONE
            countDownTimer.start()

        }
        // Both agreement buttons open WebViewKt, passing the document address in textUrl and a
        // title extra.
        serviceAgreementBtn.setOnClickListener {
            val intent= Intent()
            intent.putExtra("textUrl",serviceAgreementStr)
            intent.putExtra("title","服务协议")
            intent.setClass(this, WebViewKt::class.java)
            startActivity(intent)
        }
        privacyPolicyBtn.setOnClickListener {
            val intent= Intent()
            intent.putExtra("textUrl",privacyPolicyStr)
            intent.putExtra("title","隐私政策")
            intent.setClass(this, WebViewKt::class.java)
            startActivity(intent)
        }

    }


    // Checks run in order and the first failure toasts and returns false. Only minimum lengths are
    // checked: phone at least 11, password at least 6.
    fun checkLoginInfo():Boolean{
        if (StringUtils.isNormalEditTextContentNUll(loginPhoneEd) || loginPhoneEd.text.length<11){
            ToastUtil.ToastCenter(this,"请输入正确的手机号！")
            return false
        }
        if (StringUtils.isNormalEditTextContentNUll(loginPwdEd)){
            ToastUtil.ToastCenter(this,"密码不能为空！")
            return false
        }
        if (loginPwdEd.text.length<6){
            ToastUtil.ToastCenter(this,"密码长度不能小于6位！")
            return false
        }
        return true
    }
    // Repeats the login checks, then requires a name, an invite code of at least 5 characters and
    // an SMS code of at least 6. An invite code "1234" stops here.
    fun checkRegisterInfo():Boolean{
        if (StringUtils.isNormalEditTextContentNUll(loginPhoneEd) || loginPhoneEd.text.length<11){
            ToastUtil.ToastCenter(this,"请输入正确的手机号！")
            return false
        }
        if (StringUtils.isNormalEditTextContentNUll(loginPwdEd)){
            ToastUtil.ToastCenter(this,"密码不能为空！")
            return false
        }
        if (loginPwdEd.text.length<6){
            ToastUtil.ToastCenter(this,"密码长度不能小于6位！")
            return false
        }
        if (StringUtils.isNormalEditTextContentNUll(loginNameEd)){
            ToastUtil.ToastCenter(this,"姓名不能为空！")
            return false
        }
        if (StringUtils.isNormalEditTextContentNUll(loginInviteCodeEd)){
            ToastUtil.ToastCenter(this,"邀请码不能为空！")
            return false
        }
        if (loginInviteCodeEd.text.length<5){
            ToastUtil.ToastCenter(this,"请输入五位数的邀请码！")
            return false
        }
        if (StringUtils.isNormalEditTextContentNUll(loginCodeEd)){
            ToastUtil.ToastCenter(this,"验证码不能为空！")
            return false
        }
        if (loginCodeEd.text.length< 6){
            ToastUtil.ToastCenter(this,"请输入六位数的验证码！")
            return false
        }
        return true
    }

    override fun sendSms(success: Boolean, result: String) {

    }

    // On success it stores the phone and the plain password as typed, not the encrypted form. It
    // then opens MainKt and finishes, so Back does not return to login. On failure it shows the
    // server message.
    override fun login(success: Boolean, result: Result) {
        if (success){
            MyApplication.instance!!.savePhoneNum(loginPhoneEd.text.toString())
            MyApplication.instance!!.savePassword(loginPwdEd.text.toString())
            var intent= Intent()
            intent.setClass(this,MainKt::class.java)
            startActivity(intent)
            finish()
        }else if (!success){
            ToastUtil.ToastCenter(this,result.msg)
        }
    }

    // Success only shows a toast and stays on this screen, so the user still has to log in.
    override fun register(success: Boolean, result: Result) {
        if (success){
            ToastUtil.ToastCenter(this,"注册成功！")
        }else if (!success){
            ToastUtil.ToastCenter(this,result.msg)
        }
    }

    // Compares the installed version code with value: longVersionCode from API 28 (P), versionCode
    // below it. Example: installed 12 and value 13 opens the update dialog for url. A
    // NameNotFoundException is swallowed.
    override fun versionResult(value: Int, url: String) {
        try {
            var pi = applicationContext.packageManager.getPackageInfo(packageName, 0)
            var version = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) pi.longVersionCode else pi.versionCode.toLong()
            if(version< value){
                var updateAppDialog=UpdateAppDialog(this)
                updateAppDialog.updateApk(url,"true",appName,this,"")
            }
        } catch (e: PackageManager.NameNotFoundException) {

        }
    }


    // Callbacks handed to DialogUtils.agreementDailog when the first-start dialog is shown.
    var agreementInterface:AgreementInterface=object :AgreementInterface{
        override fun confirm() {
            // Clearing the flag keeps the dialog from appearing on later launches.
            MyApplication.instance!!.saveFirstStart(false)
        }

        override fun cancle() {
            // Declining the agreement closes this activity.
            finish()
        }

        override fun serviceAgreement() {
            val intent= Intent()
            intent.putExtra("textUrl",serviceAgreementStr)
            intent.putExtra("title","服务协议")
            intent.setClass(activity as Context,WebViewKt::class.java)
            startActivity(intent)
        }

        override fun privacyPolicy() {
            val intent= Intent()
            intent.putExtra("textUrl",privacyPolicyStr)
            intent.putExtra("title","隐私政策")
            intent.setClass(activity as Context,WebViewKt::class.java)
            startActivity(intent)
        }

    }

    // Actions of the first-start agreement dialog: accept, decline, and open each of the two
    // documents.
    interface AgreementInterface{
        fun confirm()
        fun cancle()
        fun serviceAgreement()
        fun privacyPolicy()
    }


}
