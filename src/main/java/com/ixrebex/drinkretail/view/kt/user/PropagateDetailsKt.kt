/*
 * Shows a web page whose address comes from the launching intent's "detailsUrl" extra. The WebView
 * has JavaScript turned on and scales the page to fit the screen width, and the back button closes
 * the screen.
 */
package com.ixrebex.drinkretail.view.kt.user

import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.RelativeLayout

import com.ixrebex.drinkretail.R
import com.ixrebex.drinkretail.view.BaseKt

class PropagateDetailsKt : BaseKt() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<RelativeLayout>(R.id.propagateDetailsBackBtn).setOnClickListener {
            finish()
        }

        findViewById<WebView>(R.id.propagateDetailsWebView).settings.javaScriptEnabled = true
        findViewById<WebView>(R.id.propagateDetailsWebView).settings.useWideViewPort = true
        findViewById<WebView>(R.id.propagateDetailsWebView).settings.loadWithOverviewMode = true
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // an external browser.
        findViewById<WebView>(R.id.propagateDetailsWebView).webViewClient = WebViewClient()
        findViewById<WebView>(R.id.propagateDetailsWebView).loadUrl(intent.getStringExtra("detailsUrl"))
    }

    override fun getLayoutId(): Int {
        return R.layout.kt_propagatedetails
    }
}
