/*
 * Drives LoginKt's launch with Robolectric, from the splash image to the consent dialog and the
 * agreement texts. On a first start the login view stays hidden until the splash image is set.
 * After three seconds the login view and the consent dialog appear. Agreeing closes the dialog,
 * and a later launch shows no new one. Disagreeing finishes the login screen, and the next launch
 * asks again. The agreement links, in the dialog text and on the login screen, open WebViewKt with
 * a title and a URL under server.baseUrl().
 */
package com.ixrebex.drinkretail

import android.graphics.drawable.BitmapDrawable
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import com.ixrebex.drinkretail.view.kt.userinfo.LoginKt
import com.ixrebex.drinkretail.view.kt.userinfo.WebViewKt
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Launch: the splash from the stand-in, the consent dialog on the first start, the agreement texts. */
class ConsentTest : AppTest() {

    @Test
    fun splashThenConsentAgreedOnceIsRemembered() {
        val login = start()
        waitFor("the splash image") { (login.view<ImageView>(R.id.welcomeImg).drawable as? BitmapDrawable)?.bitmap != null }
        assertEquals(View.GONE, login.view<View>(R.id.loginView).visibility)
        // Advances the clock three seconds; only then are the consent dialog and the visible login
        // view expected.
        idleFor(3_000)
        val consent = dialog()
        assertTrue(consent.isShowing)
        assertTrue(consent.findViewById<TextView>(R.id.agreementContent)!!.text.endsWith("如你同意，请点击\"同意\"开始接受我们的服务。"))
        assertEquals(View.VISIBLE, login.view<View>(R.id.loginView).visibility)
        consent.tap(R.id.agreementConfirm)
        assertFalse(consent.isShowing)
        assertFalse(login.isFinishing)

        launch()
        // The latest dialog is still the one agreed to, so the second launch opened no new consent
        // dialog.
        assertTrue(ShadowDialog.getLatestDialog() === consent)
    }

    @Test
    fun disagreeClosesTheAppAndAsksAgainNextStart() {
        val login = launch()
        val consent = dialog()
        consent.tap(R.id.agreementCancle)
        assertTrue(login.isFinishing)

        launch()
        // A different dialog instance shows the refusal was not remembered and the question is put
        // again.
        assertNotSame(consent, dialog())
        assertTrue(dialog().isShowing)
    }

    @Test
    fun agreementLinksOpenTheTexts() {
        val login = launch()
        val content = dialog().findViewById<TextView>(R.id.agreementContent)!!
        tapLink(content, "《服务协议》")
        opened(login, "服务协议", "/data/file/service.txt")
        tapLink(content, "《隐私政策》")
        opened(login, "隐私政策", "/data/file/privacy.txt")
        dialog().tap(R.id.agreementConfirm)
        // Once consent is given, the same two texts are reachable from the buttons on the login
        // screen.
        login.tap(R.id.serviceAgreementBtn)
        opened(login, "服务协议", "/data/file/service.txt")
        login.tap(R.id.privacyPolicyBtn)
        opened(login, "隐私政策", "/data/file/privacy.txt")
    }

    private fun opened(login: LoginKt, title: String, path: String) {
        // The WebViewKt started from the login screen must carry the chosen title, and its WebView
        // must have last loaded that text's path under the server's base URL.
        val web = next(login, WebViewKt::class.java)
        assertEquals(title, web.text(R.id.webViewTitle))
        assertEquals(server.baseUrl() + path, shadowOf(web.view<WebView>(R.id.webView)).lastLoadedUrl)
    }

    /** Taps [what] in the text view: the link there answers, as LinkMovementMethod hands a tap to it. */
    private fun tapLink(tv: TextView, what: String) {
        assertTrue(tv.movementMethod is LinkMovementMethod)
        // Aims at the middle of the link text (a link of 6 characters found at index 10 gives 13),
        // so the span query lands inside exactly one ClickableSpan, which single() requires.
        val at = tv.text.indexOf(what) + what.length / 2
        (tv.text as Spanned).getSpans(at, at, ClickableSpan::class.java).single().onClick(tv)
    }
}
