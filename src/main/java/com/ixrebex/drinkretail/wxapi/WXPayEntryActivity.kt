/*
 * An order confirmation screen that also receives WeChat Pay results. On creation it registers
 * with the WeChat API and passes the launching intent to the SDK. It then fills the delivery
 * details from app-wide user data and intent extras, and sets up the click listeners. The confirm
 * button checks the fields and opens a buy dialog, whose callback submits the order through the
 * presenter. orderAddResult then either schedules the result screen for a points payment or builds
 * a PayReq and hands it to WeChat. A successful points order and a successful WeChat response both
 * reach the same handler, which opens the result screen and closes this one.
 */
package com.ixrebex.drinkretail.wxapi

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.ixrebex.drinkretail.MyApplication
import com.ixrebex.drinkretail.R
import com.ixrebex.drinkretail.mvp.contract.GoodsDetailsContract
import com.ixrebex.drinkretail.mvp.presenter.GoodsDetailsPresenter
import com.ixrebex.drinkretail.net.Result
import com.ixrebex.drinkretail.utils.Constant
import com.ixrebex.drinkretail.utils.DataUtils
import com.ixrebex.drinkretail.utils.StringUtils
import com.ixrebex.drinkretail.utils.ToastUtil
import com.ixrebex.drinkretail.utils.dialog.DialogUtils
import com.ixrebex.drinkretail.view.BaseKt
import com.ixrebex.drinkretail.view.kt.goods.GoodsAddrKt
import com.ixrebex.drinkretail.view.kt.goods.GoodsShopResultKt
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/**
 * Acts as the screen, as the presenter's view and as the WeChat SDK callback target, so the order
 * result and the payment result both arrive here.
 */
class WXPayEntryActivity : BaseKt(), GoodsDetailsContract.view, IWXAPIEventHandler {

    //数量
    var num: Int = 0

    //区域码
    var areaCode: String = ""

    //地址
    var addr: String = ""

    //电话号码
    var phonenum: String = ""

    //姓名
    var uname: String = ""

    //总价
    var totalMoney: Int = 0

    var pid: Int = 0

    /**
     * Set to either "integral" or "wechat" by the two payment option listeners; orderAddResult
     * only acts on these exact strings.
     */
    var payMethod: String = "integral"
    private val mPresenter = GoodsDetailsPresenter(this, this)

    var productName: String = ""

    var msgApi: IWXAPI? = null

    /**
     * Set in onCreate so that the handler has an Activity context when it builds the result
     * intent.
     */
    private var ac:WXPayEntryActivity?= null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ac = this
        // The API must exist before handleIntent; if WeChat started this activity with a payment
        // result, onResp is called from here.
        msgApi = WXAPIFactory.createWXAPI(this, null)
        msgApi!!.registerApp(Constant.wx_appid)
        msgApi!!.handleIntent(intent, this)
        // The WeChat payment option is made visible only when is_pay equals "1"; otherwise it
        // keeps its layout visibility.
        if (MyApplication.is_pay.equals("1")) {
            findViewById<View>(R.id.goodsConfirmWXPayView).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.goodsConfirmWXPayLayout).visibility =
                    View.VISIBLE
        }
        setEdtData()
        addListener()
    }

    override fun getLayoutId(): Int {
        return R.layout.kt_goodsconfirm
    }

    override fun initViews() {

    }


    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent replaces the stored intent so later getIntent calls see the new one, and the
        // payment result from WeChat is handled while the screen stays open.
        setIntent(intent)
        msgApi!!.handleIntent(intent, this)
    }

    fun addListener(){
        findViewById<RelativeLayout>(R.id.goodsConfirmBackBtn).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                finish()
            }
        })
        findViewById<RelativeLayout>(R.id.goodsConfirmAddressLayout).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                val intent1 = Intent()
                intent1.putExtra("phonenum", phonenum)
                intent1.putExtra("uname", uname)
                intent1.setClass(this@WXPayEntryActivity, GoodsAddrKt::class.java)
                // Request code 110 is the one onActivityResult checks for.
                startActivityForResult(intent1, 110)
            }
        })
        findViewById<RelativeLayout>(R.id.goodsConfirmBtn).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Submission is blocked if any delivery field is empty or num is not positive; for
                // example, a missing "num" extra becomes 0 and stops the order here.
                if (StringUtils.isNUll(addr) || StringUtils.isNUll(areaCode) || StringUtils.isNUll(phonenum)
                        || StringUtils.isNUll(uname) || num <= 0) {
                    ToastUtil.ToastCenter(this@WXPayEntryActivity, "请补充收货信息!")
                    return
                }
                if (StringUtils.isNUll(payMethod)) {
                    ToastUtil.ToastCenter(this@WXPayEntryActivity, "请选择支付方式")
                    return
                }
                // The order is only sent when the dialog calls buyInterface.confirm.
                DialogUtils.buyDailog(this@WXPayEntryActivity, buyInterface)
            }
        })

        findViewById<RelativeLayout>(R.id.goodsConfirmRecordPay).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // The selected option shows icon_pays and the other shows icon_payn, so the icons
                // always match payMethod.
                findViewById<ImageView>(R.id.goodsConfirmRecordPayImg).setBackground(getResources().getDrawable(R.mipmap.icon_pays))
                findViewById<ImageView>(R.id.goodsConfirmWXPayImg).setBackground(getResources().getDrawable(R.mipmap.icon_payn))
                this@WXPayEntryActivity.payMethod = "integral"
            }
        })
        findViewById<RelativeLayout>(R.id.goodsConfirmWXPay).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                this@WXPayEntryActivity.payMethod = "wechat"
                findViewById<ImageView>(R.id.goodsConfirmRecordPayImg).setBackground(getResources().getDrawable(R.mipmap.icon_payn))
                findViewById<ImageView>(R.id.goodsConfirmWXPayImg).setBackground(getResources().getDrawable(R.mipmap.icon_pays))
            }
        })
    }

    /*+
      设置上个页面传过来的值
     */
    fun setEdtData() {
        // If the profile or user info is null, the fields stay empty and the confirm check later
        // rejects the order.
        if (MyApplication.certificationEntity != null) {
            areaCode = MyApplication.certificationEntity.areaCode
            addr = MyApplication.certificationEntity.addr
        }
        if (MyApplication.userinfo != null) {
            phonenum = MyApplication.userinfo!!.phonenum
            uname = MyApplication.userinfo!!.uname
        }
        findViewById<TextView>(R.id.goodsConfirmAddressName).setText(addr)
        findViewById<TextView>(R.id.goodsConfirmName).setText(uname + " " + phonenum)
        // Missing extras default to 0 for num, pid and totalMoney.
        num = getIntent().getIntExtra("num", 0)
        pid = getIntent().getIntExtra("pid", 0)
        totalMoney = getIntent().getIntExtra("totalMoney", 0)
        productName = getIntent().getStringExtra("productName")
        findViewById<TextView>(R.id.goodsConfirmNumTv).setText(num.toString())
        findViewById<TextView>(R.id.goodsConfirmPriceTv).setText(totalMoney.toString())
    }


    fun sendData() {
        val map = JSONObject()
        map.put("addr", addr)
        map.put("areaCode", areaCode)
        // isDefault stays true until an address is chosen through the address picker, which sets
        // it to false.
        map.put("isDefault", isDefault)
        map.put("num", num)
        map.put("phonenum", phonenum)
        map.put("payMethod", payMethod)
        map.put("pid", pid)
        map.put("totalMoney", totalMoney)
        map.put("uname", uname)
        // The presenter reports the outcome back through orderAddResult.
        getMPresenter().orderAdd(map, findViewById<RelativeLayout>(R.id.goodsConfirmBtn))
    }

    var isDefault = true

    override fun orderAddResult(bool: Boolean, result: Result) {
        if (bool) {
            when (payMethod) {
                "integral" -> {
                    // A points order needs no further payment step; message 0 reaches the handler
                    // after 2000 ms.
                    handler.sendEmptyMessageDelayed(0, 2000)
                }
                "wechat" -> {
                    // result.data is converted to JSON and parsed again to get a JSONObject, and
                    // each signed field is then copied by key into the PayReq.
                    var jo = JSONObject.parseObject(JSON.toJSON(result.data).toString())
                    val req = PayReq()
                    req.appId = DataUtils.getData(jo, "appid")
                    req.partnerId = DataUtils.getData(jo, "partnerid")
                    req.prepayId = DataUtils.getData(jo, "prepayid")
                    req.packageValue = DataUtils.getData(jo, "package")
                    req.nonceStr = DataUtils.getData(jo, "noncestr")
                    req.timeStamp = DataUtils.getData(jo, "timestamp")
                    req.sign = DataUtils.getData(jo, "sign")
                    // The outcome of the payment comes back asynchronously through onResp, not
                    // here.
                    msgApi!!.sendReq(req)
                }
            }
        } else {
            ToastUtil.ToastCenter(this, result.msg)
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 110) {
                // The picker's returned extras replace all four delivery fields, and the labels
                // are refreshed to match.
                areaCode = data!!.getStringExtra("newAreaCode")
                addr = data.getStringExtra("newAddr")
                phonenum = data.getStringExtra("phonenum")
                uname = data.getStringExtra("uname")
                findViewById<TextView>(R.id.goodsConfirmAddressName).setText(addr)
                findViewById<TextView>(R.id.goodsConfirmName).setText(uname + " " + phonenum)
                isDefault = false
            }
        }
    }


    override fun onReq(p0: BaseReq?) {

    }


    override fun onResp(baseResp: BaseResp) {
        if (baseResp.type == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // Code 0 means success and -2 means the user cancelled; every other code shows the
            // parameter error toast and stays on this screen.
            if (baseResp.errCode == 0) {
                ToastUtil.ToastCenter(this, "付款成功!")
                // This uses the same two second delay and handler as a points order, so both paths
                // end on the result screen.
                handler.sendEmptyMessageDelayed(0, 2000)
            } else if (baseResp.errCode == -2) {
                ToastUtil.ToastCenter(this, "您已取消付款!")
            } else {
                ToastUtil.ToastCenter(this, "参数错误!")
            }
        }
    }

    var handler: Handler = object : Handler() {
        // msg.what is ignored, so any message opens the result screen with the product name,
        // quantity and total, then finishes this activity.
        override fun handleMessage(msg: Message) {
                var intent = Intent()
                intent.setClass(ac!!, GoodsShopResultKt::class.java)
                intent.putExtra("name", productName)
                intent.putExtra("num", num)
                intent.putExtra("totalMoney", totalMoney)
                startActivity(intent)
                finish()
        }
    }

    /*++
      确认购买后提交订单
     */
    var buyInterface: BuyInterface = object : BuyInterface {
        // Confirming in the buy dialog submits the order.
        override fun confirm() {
            sendData()
        }
    }
    /*+
      购买确认回调
       */
    open interface BuyInterface {
        fun confirm()
    }

    /**
     * Returns the single presenter created when the activity is constructed.
     */
    override fun getMPresenter(): GoodsDetailsPresenter {
        return mPresenter
    }

    override fun dismissProgressDialog() {
        // The explicit super qualifier picks the default implementation from
        // GoodsDetailsContract.view.
        super<GoodsDetailsContract.view>.dismissProgressDialog()
    }

    override fun showProgressDialog() {
        super<GoodsDetailsContract.view>.showProgressDialog()
    }

    override fun showToast(text: String, context: Context, dismissTime: Int) {
        super<GoodsDetailsContract.view>.showToast(text, context, dismissTime)
    }

}
