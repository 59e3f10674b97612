/*
 * Builds and shows modal dialogs: a call prompt, a copyable WeChat ID, a purchase confirmation, an
 * agreement consent, a points-transfer confirmation and a bottom photo-source sheet. Each function
 * inflates a layout, wires its buttons to a caller-supplied interface and dismisses the dialog
 * after that callback runs. The AlertDialog functions call show() before replacing the window
 * content, clear the window background and return the dialog so callers keep a handle. The photo
 * sheet instead uses a styled Dialog, sets its content before showing, and needs an Activity
 * context.
 */
package com.ixrebex.drinkretail.utils.dialog

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import com.ixrebex.drinkretail.R
import com.ixrebex.drinkretail.net.UserInfoEntity
import com.ixrebex.drinkretail.utils.NoLineClickableSpan
import com.ixrebex.drinkretail.utils.ToastUtil
import com.ixrebex.drinkretail.view.kt.user.CertificationKt
import com.ixrebex.drinkretail.view.kt.user.CustomerServiceKt
import com.ixrebex.drinkretail.view.kt.user.WithDrawKt
import com.ixrebex.drinkretail.view.kt.userinfo.LoginKt
import com.ixrebex.drinkretail.wxapi.WXPayEntryActivity

object DialogUtils {

    /**
     * The callback receives the bare phoneNumStr, not the prompt text shown on screen, and runs
     * before the dialog is dismissed.
     */
    fun showCallDailog (context: Context,callInterface: CustomerServiceKt.CallInterface,phoneNumStr:String):AlertDialog{
        var builder = AlertDialog.Builder(context)
        var callDailog = builder.create()
        var dailogView = View.inflate(context, R.layout.dialog_customerservicecall,null)
        var call = dailogView.findViewById<TextView>(R.id.dialogCustomerServiceCall)
        var cancle = dailogView.findViewById<TextView>(R.id.dialogCustomerServiceCancle)
        var phone = dailogView.findViewById<TextView>(R.id.dialogCustomerServicePhoneTv)
        phone.setText("是否拨打"+phoneNumStr)
        //拨打电话
        call.setOnClickListener {
            callInterface.call(phoneNumStr)
            callDailog.dismiss()
        }
        // Cancel only dismisses; the caller's interface is not notified.
        cancle.setOnClickListener {
            callDailog.dismiss()
        }
        // AlertDialog installs its own content when first shown, so the custom view is set on the
        // window only after show(); setting it earlier would be replaced.
        callDailog.show()
        callDailog.window!!.setContentView(dailogView)
        // A transparent window background leaves only the inflated layout's own background visible
        // instead of the default dialog frame.
        callDailog.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        return callDailog
    }
    /**
     * 显示客服微信号，点击复制
     */
    fun showWxDailog (context: Context,wxCodeStr:String):AlertDialog{
        var builder = AlertDialog.Builder(context)
        var bindWxDailog = builder.create()
        var dailogView = View.inflate(context, R.layout.dialog_customerservicewx,null)
        var know = dailogView.findViewById<RelativeLayout>(R.id.dialogCustomerServiceKnow)
        var wxnum = dailogView.findViewById<TextView>(R.id.dialogCustomerServiceWxTv)
        wxnum.setText("微信号["+wxCodeStr+"]")
        // This view only closes the dialog; copying is handled by tapping the ID text.
        know.setOnClickListener {
            bindWxDailog.dismiss()
        }
        // Copies the bare wxCodeStr, without the surrounding label and brackets, as plain text;
        // the dialog stays open so the user can still read the ID.
        wxnum.setOnClickListener {
            val clip = ClipData.newPlainText("Label", wxCodeStr)
            val cm = context
                .getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            cm.setPrimaryClip(clip)
            ToastUtil.ToastCenter(context,"微信号复制成功！")
        }
        bindWxDailog.show()
        bindWxDailog.window!!.setContentView(dailogView)
        bindWxDailog.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        return bindWxDailog
    }

    /**
     * 购买确认提示框
     */
    fun buyDailog(context: Context,buyInterface: WXPayEntryActivity.BuyInterface):AlertDialog{
        var builder = AlertDialog.Builder(context)
        var buyDailog = builder.create()
        var dialogView = View.inflate(context, R.layout.dialog_buy, null)
        var cancle = dialogView.findViewById<TextView>(R.id.dialogBuyCancle)
        var confirm = dialogView.findViewById<TextView>(R.id.dialogBuyConfirm)
        cancle.setOnClickListener {
            buyDailog.dismiss()
        }
        // Only confirm reaches buyInterface; cancel closes silently.
        confirm.setOnClickListener {
            buyInterface.confirm()
            buyDailog.dismiss()
        }
        buyDailog.show()
        buyDailog.window!!.setContentView(dialogView)
        buyDailog.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        return buyDailog
    }
    /**
     * Unlike the other dialogs, both buttons notify the caller, and outside taps are disabled
     * below so the dialog does not close on a stray tap.
     */
    fun agreementDailog(context: Context, agreementInterface: LoginKt.AgreementInterface):AlertDialog{
        var builder = AlertDialog.Builder(context)
        var agreementDailog = builder.create()
        var dialogView = View.inflate(context, R.layout.dialog_agreement, null)
        var cancle = dialogView.findViewById<TextView>(R.id.agreementCancle)
        var confirm = dialogView.findViewById<TextView>(R.id.agreementConfirm)
        var content = dialogView.findViewById<TextView>(R.id.agreementContent)
        // Span offsets below are character indices into this exact string: 《 of 《服务协议》 is index 34
        // and its 》 is 39, so the end offset 40 is exclusive and stops before 和; 《隐私政策》 runs 41 to
        // 46. Editing the text shifts these indices.
        var agreementText = SpannableStringBuilder("请你务必审慎阅读、充分理解\"服务协议\"和\"隐私政策\"各条款，你可阅读《服务协议》和《隐私政策》了解详细信息。如你同意，请点击\"同意\"开始接受我们的服务。")
        var clickServiceAgreement = object : NoLineClickableSpan() {
            override fun onClick(view: View) {
                agreementInterface.serviceAgreement()
            }
        }
        var clickPrivacyPolicy = object : NoLineClickableSpan() {
            override fun onClick(view: View) {
                agreementInterface.privacyPolicy()
            }
        }
        // 34..40 为《服务协议》，41..47 为《隐私政策》
        agreementText.setSpan(clickServiceAgreement,34,40, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        agreementText.setSpan(clickPrivacyPolicy,41,47, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        // Colour spans reuse the clickable ranges so exactly the tappable titles are highlighted.
        agreementText.setSpan(ForegroundColorSpan(Color.parseColor("#01a6aa")),34,40, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        agreementText.setSpan(ForegroundColorSpan(Color.parseColor("#01a6aa")),41,47, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        // Without LinkMovementMethod the TextView does not route taps to ClickableSpan.onClick,
        // and the two titles would not respond.
        content.movementMethod = LinkMovementMethod.getInstance()
        content.setText(agreementText)
        cancle.setOnClickListener {
            agreementInterface.cancle()
            agreementDailog.dismiss()
        }
        confirm.setOnClickListener {
            agreementInterface.confirm()
            agreementDailog.dismiss()
        }
        // Only outside touches are blocked; the dialog's default cancelable setting is not changed
        // here.
        agreementDailog.setCanceledOnTouchOutside(false)
        agreementDailog.show()
        agreementDailog.window!!.setContentView(dialogView)
        agreementDailog.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        return agreementDailog
    }


    /**
     * Shows the recipient's name, phone and points for confirmation; confirm passes points
     * unchanged and the entity id as a String to back().
     */
    fun transformDailog(context: Context,transFormInterface:WithDrawKt.TransFormInterface
                        ,entity:UserInfoEntity,points:String):AlertDialog{
        var builder = AlertDialog.Builder(context)
        var commitDailog = builder.create()
        var dialogView = View.inflate(context, R.layout.dialog_transform, null)
        // These IDs match the buy dialog's names, but the lookups are scoped to dialogView, so
        // they resolve inside dialog_transform.
        var cancle = dialogView.findViewById<TextView>(R.id.dialogBuyCancle)
        var confirm = dialogView.findViewById<TextView>(R.id.dialogBuyConfirm)
        var transObj = dialogView.findViewById<TextView>(R.id.dialogTransObj)
        var transPhone = dialogView.findViewById<TextView>(R.id.dialogTransPhone)
        var transpoints = dialogView.findViewById<TextView>(R.id.dialogTransPoints)
        transObj.setText("转账对象："+entity.uname)
        transPhone.setText("手机号："+entity.phonenum)
        transpoints.setText("转账积分："+points)

        cancle.setOnClickListener {
            commitDailog.dismiss()
        }
        confirm.setOnClickListener {
            transFormInterface.back(points,entity.id.toString())
            commitDailog.dismiss()
        }
        commitDailog.show()
        commitDailog.window!!.setContentView(dialogView)
        commitDailog.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        return commitDailog
    }

    /**
     * Returns nothing and keeps no reference; the sheet closes itself after any choice.
     */
    fun showChoosePicEdDialog(context: Context, photoListener: CertificationKt.PhotoInterface) {
        val bottomDialog = Dialog(context, R.style.ActionSheetDialogStyle)
        val contentView = LayoutInflater.from(context).inflate(R.layout.dialog_chosepic, null)
        val photo = contentView.findViewById<TextView>(R.id.picture_pic)
        val take = contentView.findViewById<TextView>(R.id.picture_take)
        val cancle = contentView.findViewById<TextView>(R.id.picture_cancle)


        // picture_pic reports code 1 and picture_take reports code 2; choice() implementations
        // must use the same codes.
        photo.setOnClickListener(View.OnClickListener { itemView ->
            photoListener.choice(1)
            bottomDialog.dismiss()
        })
        take.setOnClickListener(View.OnClickListener { itemView ->
            photoListener.choice(2)
            bottomDialog.dismiss()
        })
        // Cancel dismisses without calling the listener.
        cancle.setOnClickListener(View.OnClickListener { v -> bottomDialog.dismiss() })


        // A plain Dialog has no AlertDialog content setup, so its content can be set before
        // show().
        bottomDialog.setContentView(contentView)
        val dialogWindow = bottomDialog.getWindow()
        dialogWindow!!.setGravity(Gravity.BOTTOM)
        // The context is cast to Activity to read the display size; passing any other Context
        // throws ClassCastException.
        val metrics = DisplayMetrics()
        (context as Activity).windowManager.defaultDisplay.getMetrics(metrics)
        val params = dialogWindow.getAttributes()
        params.width = metrics.widthPixels
        // setAttributes applies the new width, so the sheet spans the full display width, e.g.
        // 1080 pixels on a 1080-pixel-wide screen, and sits at the bottom because of the gravity
        // set above.
        dialogWindow.setAttributes(params)
        bottomDialog.show()
    }
}
