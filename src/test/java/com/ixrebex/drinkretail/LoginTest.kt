/*
 * Exercises LoginKt's login and registration forms against the test server, driving the screen
 * through Robolectric. Each test starts from loginForm, then types into fields and taps buttons.
 * refused checks that the form's own validation rejects the input with a toast and neither sends a
 * request nor moves on. Server answers arrive asynchronously, so tests wait for them with waitFor
 * and waitForToast. Outcomes are read from MyApplication's static token and userinfo, which
 * outlive a single test.
 */
package com.ixrebex.drinkretail

import android.util.Base64
import android.view.View
import com.ixrebex.drinkretail.view.kt.MainKt
import com.ixrebex.drinkretail.view.kt.userinfo.LoginKt
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Log in and register from the launcher's login form. */
class LoginTest : AppTest() {
    /**
     * Confirms the agreement dialog shown on launch, then returns the LoginKt activity, so every
     * test starts from the bare form.
     */
    private fun loginForm(): LoginKt = launch().also { dialog().tap(R.id.agreementConfirm) }

    /** Taps [button] with the form as typed; the form's own check must refuse with [message] and send nothing. */
    private fun LoginKt.refused(button: Int, message: String) {
        // A sent request is detected by a new dialog replacing this one; the === identity check
        // catches it even when the new dialog looks the same.
        val before = ShadowDialog.getLatestDialog()
        // Clears toasts from earlier taps so toast() reads only the one this tap raises.
        ShadowToast.reset()
        tap(button)
        // Runs pending main-looper work so the toast exists before it is read.
        idle()
        assertEquals(message, toast())
        assertTrue("a request went out", ShadowDialog.getLatestDialog() === before)
        // No started activity means a refused tap did not navigate onward either.
        assertNull(shadowOf(this).peekNextStartedActivity())
    }

    @Test
    fun registeredPhoneLogsInAndIsRememberedForTheNextStart() {
        // Clearing the static session first proves the values asserted below come from this login,
        // not an earlier test.
        MyApplication.token = ""
        MyApplication.userinfo = null
        login(PHONE)
        assertEquals("张伟", MyApplication.userinfo!!.uname)
        assertEquals(PHONE, MyApplication.userinfo!!.phonenum)
        assertEquals(10001, MyApplication.userinfo!!.id)
        assertTrue(MyApplication.token.isNotEmpty())

        // Launches the app a second time; fields prefilled with the same phone and password show
        // the credentials were saved past this run.
        val again = start()
        assertEquals(PHONE, again.text(R.id.loginPhoneEd))
        assertEquals("123456", again.text(R.id.loginPwdEd))
    }

    @Test
    fun loginFormChecksAndUnknownPhone() {
        val login = loginForm()
        // Ten digits, one short of a mobile number, so the phone check fails before the password
        // is looked at.
        login.type(R.id.loginPhoneEd, "1380000000")
        login.type(R.id.loginPwdEd, "123456")
        login.refused(R.id.loginBtn, "请输入正确的手机号！")
        login.type(R.id.loginPhoneEd, PHONE)
        // The checks run in order: phone, then empty password, then short password; each step
        // fixes one field so the next check is reached.
        login.type(R.id.loginPwdEd, "")
        login.refused(R.id.loginBtn, "密码不能为空！")
        // Five characters, one below the six-character minimum.
        login.type(R.id.loginPwdEd, "12345")
        login.refused(R.id.loginBtn, "密码长度不能小于6位！")

        // A well-formed number the server does not know passes every form check, so this refusal
        // comes from the server's reply and has to be awaited.
        login.type(R.id.loginPhoneEd, "13900000000")
        login.type(R.id.loginPwdEd, "123456")
        login.tap(R.id.loginBtn)
        waitForToast("该手机号未注册")
        // The rejected login also starts no screen.
        assertNull(shadowOf(login).peekNextStartedActivity())
    }

    @Test
    fun newMemberRegistersWithSmsCodeAndInviteCodeThenLogsIn() {
        val phone = "13900000001"
        val login = loginForm()
        // Switches the same activity to its registration layout instead of opening a new screen.
        login.tap(R.id.userRegisterBtn)
        assertEquals(View.VISIBLE, login.view<View>(R.id.registerLayout).visibility)
        assertEquals(View.GONE, login.view<View>(R.id.loginLayout).visibility)
        login.type(R.id.loginPhoneEd, phone)
        login.tap(R.id.sendCodeBtn)
        // The send button hides as soon as a code is requested, and a countdown label takes its
        // place.
        assertEquals(View.GONE, login.view<View>(R.id.sendCodeBtn).visibility)
        // The server records each code it issues per phone, so polling for it proves the request
        // arrived.
        waitFor("the SMS code") { server.lastSmsCode(phone) != null }
        idleFor(1_000)
        assertEquals(View.VISIBLE, login.view<View>(R.id.sendCodeTime).visibility)
        // After one second the countdown reads 58s or 59s, depending on where in the second the
        // timer started.
        assertTrue(login.text(R.id.sendCodeTime).matches(Regex("5[89]s")))
        // Another 60 seconds runs the countdown out, so the send button returns and the label
        // hides.
        idleFor(60_000)
        assertEquals(View.VISIBLE, login.view<View>(R.id.sendCodeBtn).visibility)
        assertEquals(View.GONE, login.view<View>(R.id.sendCodeTime).visibility)

        login.type(R.id.loginPwdEd, "123456")
        login.type(R.id.loginNameEd, "新会员")
        login.type(R.id.loginInviteCodeEd, "10002")
        // Types the code the server actually issued, so registration can succeed.
        login.type(R.id.loginCodeEd, server.lastSmsCode(phone)!!)
        login.tap(R.id.registerBtn)
        waitForToast("注册成功！")

        // Switching back to login keeps the typed phone and password, so the next tap logs in as
        // the new member.
        login.tap(R.id.justLoginBtn)
        assertEquals(View.VISIBLE, login.view<View>(R.id.loginLayout).visibility)
        assertEquals(View.GONE, login.view<View>(R.id.registerLayout).visibility)
        login.tap(R.id.loginBtn)
        waitFor("the main screen") { shadowOf(login).peekNextStartedActivity() != null }
        next(login, MainKt::class.java)
        assertEquals("新会员", MyApplication.userinfo!!.uname)
        // The invite code entered at registration comes back as the member's parentId.
        assertEquals("10002", MyApplication.userinfo!!.parentId)
        // the password went out RSA-encrypted (2048-bit key), never as typed
        assertEquals(256, Base64.decode(MyApplication.userinfo!!.password, Base64.DEFAULT).size)
    }

    @Test
    fun registerFormChecks() {
        val login = loginForm()
        login.tap(R.id.userRegisterBtn)
        // A ten-digit phone is refused even for sending a code, and the send button stays visible,
        // so no countdown began.
        login.type(R.id.loginPhoneEd, "1390000000")
        login.refused(R.id.sendCodeBtn, "请输入正确的手机号！")
        assertEquals(View.VISIBLE, login.view<View>(R.id.sendCodeBtn).visibility)
        login.refused(R.id.registerBtn, "请输入正确的手机号！")
        login.type(R.id.loginPhoneEd, "13900000001")
        // Validation order: phone, empty password, short password, name, empty invite code, invite
        // code length, empty SMS code, SMS code length; each step fills one more field.
        login.refused(R.id.registerBtn, "密码不能为空！")
        login.type(R.id.loginPwdEd, "12345")
        login.refused(R.id.registerBtn, "密码长度不能小于6位！")
        login.type(R.id.loginPwdEd, "123456")
        login.refused(R.id.registerBtn, "姓名不能为空！")
        login.type(R.id.loginNameEd, "新会员")
        login.refused(R.id.registerBtn, "邀请码不能为空！")
        // Four digits, so the five-digit invite check fails.
        login.type(R.id.loginInviteCodeEd, "1000")
        login.refused(R.id.registerBtn, "请输入五位数的邀请码！")
        login.type(R.id.loginInviteCodeEd, "10001")
        login.refused(R.id.registerBtn, "验证码不能为空！")
        // Five digits, one short of the six-digit SMS code.
        login.type(R.id.loginCodeEd, "12345")
        login.refused(R.id.registerBtn, "请输入六位数的验证码！")
    }

    @Test
    fun wrongCodeShowsTheServersMessage() {
        val login = loginForm()
        login.tap(R.id.userRegisterBtn)
        login.type(R.id.loginPhoneEd, "13900000001")
        login.type(R.id.loginPwdEd, "123456")
        login.type(R.id.loginNameEd, "新会员")
        login.type(R.id.loginInviteCodeEd, "10001")
        login.tap(R.id.sendCodeBtn)
        waitFor("the SMS code") { server.lastSmsCode("13900000001") != null }
        // Types a code that cannot match the issued one: 000001 if the server issued 000000,
        // otherwise 000000. Only the server can then reject it.
        login.type(R.id.loginCodeEd, if (server.lastSmsCode("13900000001") == "000000") "000001" else "000000")
        login.tap(R.id.registerBtn)
        waitForToast("验证码错误或已失效")
    }
}
