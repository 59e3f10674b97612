/*
 * Shows an About screen from the kt_about layout, with a version label, a back button and two
 * document links. BaseKt gets the layout through getLayoutId, and onCreate fills the label and
 * wires the click listeners only after super.onCreate. Each link opens WebViewKt with a "textUrl"
 * extra holding one of the two field addresses and a "title" extra.
 */
package com.ixrebex.drinkretail.view.kt.user

import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.widget.RelativeLayout
import android.widget.TextView
import com.ixrebex.drinkretail.MyApplication
import com.ixrebex.drinkretail.R
import com.ixrebex.drinkretail.net.UrlManager
import com.ixrebex.drinkretail.view.BaseKt
import com.ixrebex.drinkretail.view.kt.userinfo.WebViewKt

class AboutKt : BaseKt() {

    /**
     * Both addresses pass through UrlManager.url once, when the activity object is built, and are
     * reused on every click.
     */
    val serviceAgreementStr = UrlManager.url("http://www.shop.example/data/file/service.txt")
    val privacyPolicyStr = UrlManager.url("http://www.shop.example/data/file/privacy.txt")


    override fun getLayoutId(): Int {
        return R.layout.kt_about
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        try {
            // The lookup uses this app's own package name with flags 0.
            val packageInfo = applicationContext.packageManager
                    .getPackageInfo(packageName, 0)
            val versionName = packageInfo.versionName
            findViewById<TextView>(R.id.myAboutVersionTv).text = versionName
        } catch (e: PackageManager.NameNotFoundException) {
        }

        findViewById<TextView>(R.id.myAboutVersionTv).text = MyApplication.app_detail

        findViewById<RelativeLayout>(R.id.myAboutBackBtn).setOnClickListener {
            finish()
        }

        // Each tap builds a new explicit Intent, so the extra keys "textUrl" and "title" must
        // match the keys WebViewKt reads.
        findViewById<TextView>(R.id.aboutServiceAgreementBtn).setOnClickListener {
            val intent = Intent()
            intent.putExtra("textUrl",serviceAgreementStr)
            intent.putExtra("title","服务协议")
            intent.setClass(this,WebViewKt::class.java)
            startActivity(intent)
        }

        findViewById<TextView>(R.id.aboutPrivacyPolicyBtn).setOnClickListener {
            val intent = Intent()
            intent.putExtra("textUrl",privacyPolicyStr)
            intent.putExtra("title","隐私政策")
            intent.setClass(this,WebViewKt::class.java)
            startActivity(intent)
        }
    }
}
