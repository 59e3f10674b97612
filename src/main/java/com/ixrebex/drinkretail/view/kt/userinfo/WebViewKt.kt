/*
 * Shows a page with JavaScript enabled, taking its URL from the "textUrl" extra and its heading
 * from the "title" extra; the back button closes the screen.
 */
package com.ixrebex.drinkretail.view.kt.userinfo

import android.os.Bundle
import android.view.View
import android.webkit.WebViewClient

import com.ixrebex.drinkretail.R
import com.ixrebex.drinkretail.view.BaseKt
import kotlinx.android.synthetic.main.kt_webview.*

class WebViewKt: BaseKt() {
    override fun getLayoutId(): Int  = R.layout.kt_webview

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        webView.settings.javaScriptEnabled = true
        // A plain WebViewClient keeps followed links inside this WebView instead of handing them
        // to another app.
        webView.webViewClient = WebViewClient()
        webView.loadUrl(intent.getStringExtra("textUrl"))
        webViewTitle.text = intent.getStringExtra("title")

        webViewBackBtn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }

        })
    }
}
