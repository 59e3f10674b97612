/*
 * Shows the signed-in user's promotion number and a QR code image taken from the shared
 * certification data, and lets the user save the screen as an image. onCreate wires the buttons
 * first, then fills the label and starts the image load. The save button checks storage write
 * permission before asking ScreenShotUtils for a capture, and reports the capture's boolean result
 * with a toast.
 */
package com.ixrebex.drinkretail.view.kt.user

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.ixrebex.drinkretail.MyApplication
import com.ixrebex.drinkretail.R
import com.ixrebex.drinkretail.utils.ScreenShotUtils
import com.ixrebex.drinkretail.utils.ToastUtil
import com.ixrebex.drinkretail.view.BaseKt

class PopularizeKt : BaseKt() {

    /**
     * Request code sent with the storage permission request so that Android's permission-result
     * callback can identify it.
     */
    private val PERMISSION_WRITE_EXTERNAL_REQUEST_CODE = 17

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        addListener()
        // userinfo is force-unwrapped, so opening this screen without a loaded user throws.
        findViewById<TextView>(R.id.popularizeID).text = "我的推广号:${MyApplication.userinfo!!.id}"
        // Memory and disk caching are both turned off, so the QR code is downloaded again each
        // time the screen opens.
        Glide.with(this).load(MyApplication.certificationEntity.qrCode)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE).into(findViewById<ImageView>(R.id.popularizeImage))
    }

    override fun getLayoutId(): Int {
        return R.layout.kt_popularize
    }

    fun addListener(){
        findViewById<RelativeLayout>(R.id.popularizeBackBtn).setOnClickListener {
            finish()
        }

        findViewById<TextView>(R.id.popularizeSaveBtn).setOnClickListener {
            // Without write permission the tap only requests it and returns, so a capture happens
            // only on a tap made while the permission is held.
            if (ContextCompat.checkSelfPermission(this@PopularizeKt, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this@PopularizeKt, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), PERMISSION_WRITE_EXTERNAL_REQUEST_CODE)
                return@setOnClickListener
            }
            val shotScreen = ScreenShotUtils.shotScreen(this@PopularizeKt)
            if(shotScreen){
                ToastUtil.ToastCenter(this@PopularizeKt,"图片保存成功！")
            }else if(!shotScreen){
                ToastUtil.ToastCenter(this@PopularizeKt,"图片保存失败！")
            }
        }
    }
}
