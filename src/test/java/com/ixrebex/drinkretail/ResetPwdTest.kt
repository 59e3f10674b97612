/*
 * Tests resetting a forgotten password from the login screen. fromLogin confirms the agreement
 * dialog and opens the reset screen. refused taps confirm and checks for a validation toast with
 * no request sent. The tests cover the SMS countdown, the order of the form checks, and the
 * show-password toggle.
 */
package com.ixrebex.drinkretail

import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import com.ixrebex.drinkretail.view.kt.userinfo.ResetPwdKt
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Reset the password with an SMS code, from the login screen. */
class ResetPwdTest : AppTest() {
    /**
     * This assumes the agreement dialog shows at launch; dialog() is tapped without checking.
     */
    private fun fromLogin(): ResetPwdKt {
        val login = launch()
        dialog().tap(R.id.agreementConfirm)
        login.tap(R.id.loginForgetBtn)
        return next(login, ResetPwdKt::class.java)
    }

    /**
     * A submit that reaches the server shows a new dialog. If the latest dialog is still the same
     * object, the form stopped at its own check. The toasts are reset so that toast() returns only
     * this tap's message.
     */
    private fun ResetPwdKt.refused(message: String) {
        val before = ShadowDialog.getLatestDialog()
        ShadowToast.reset()
        tap(R.id.resetPwdConfirmBtn)
        idle()
        assertEquals(message, toast())
        assertTrue("a request went out", ShadowDialog.getLatestDialog() === before)
    }

    @Test
    fun forgottenPasswordIsResetWithTheSmsCode() {
        val reset = fromLogin()
        assertEquals("", reset.text(R.id.resetPwdPhoneEd))
        reset.type(R.id.resetPwdPhoneEd, "13800000003")
        reset.tap(R.id.resetPwdSendCodeBtn)
        // The send button hides while the countdown runs.
        assertEquals(View.GONE, reset.view<View>(R.id.resetPwdSendCodeBtn).visibility)
        waitFor("the SMS code") { server.lastSmsCode("13800000003") != null }
        idleFor(1_000)
        // After one second of idle time the label reads 59s or 58s. Sixty more seconds later, the
        // send button is visible again.
        assertTrue(reset.text(R.id.resetPwdSendCodeTime).matches(Regex("5[89]s")))
        reset.type(R.id.resetPwdPwdEd, "654321")
        reset.type(R.id.resetPwdCodeEd, server.lastSmsCode("13800000003")!!)
        reset.tap(R.id.resetPwdConfirmBtn)
        waitForToast("密码修改成功！")
        idleFor(60_000)
        assertEquals(View.VISIBLE, reset.view<View>(R.id.resetPwdSendCodeBtn).visibility)
    }

    @Test
    fun resetFormChecksAndWrongCode() {
        val reset = fromLogin()
        // A ten-digit number is refused when the code is sent, and the send button stays.
        reset.type(R.id.resetPwdPhoneEd, "1380000000")
        reset.tap(R.id.resetPwdSendCodeBtn)
        assertEquals("请输入正确的手机号！", toast())
        assertEquals(View.VISIBLE, reset.view<View>(R.id.resetPwdSendCodeBtn).visibility)
        // The checks run in this order: phone, empty password, empty code, a six-digit code, then
        // password length. With a five-character password and a five-digit code, the code message
        // wins.
        reset.refused("请输入正确的手机号！")
        reset.type(R.id.resetPwdPhoneEd, "13800000003")
        reset.refused("密码不能为空！")
        reset.type(R.id.resetPwdPwdEd, "12345")
        reset.refused("验证码不能为空！")
        reset.type(R.id.resetPwdCodeEd, "12345")
        reset.refused("请输入六位数的验证码！")
        reset.type(R.id.resetPwdCodeEd, "123456")
        reset.refused("密码长度不能小于6位！")
        reset.type(R.id.resetPwdPwdEd, "654321")
        reset.tap(R.id.resetPwdConfirmBtn)
        // A form that passes every local check, with a code the server never sent, gets the
        // server's refusal toast.
        waitForToast("验证码错误或已失效")
    }

    @Test
    fun eyeButtonShowsAndHidesThePassword() {
        val reset = fromLogin()
        val pwd = reset.view<EditText>(R.id.resetPwdPwdEd)
        reset.type(R.id.resetPwdPwdEd, "654321")
        assertTrue(pwd.transformationMethod is PasswordTransformationMethod)
        reset.tap(R.id.seePwdBtn)
        assertFalse(pwd.transformationMethod is PasswordTransformationMethod)
        // The expected icons differ by name: icon_pwsinvisable while the text shows,
        // icon_pwdinvisable once it is masked again.
        assertEquals(R.mipmap.icon_pwsinvisable, shadowOf(reset.view<ImageView>(R.id.seePwdImg).drawable).createdFromResId)
        reset.tap(R.id.seePwdBtn)
        assertTrue(pwd.transformationMethod is PasswordTransformationMethod)
        assertEquals(R.mipmap.icon_pwdinvisable, shadowOf(reset.view<ImageView>(R.id.seePwdImg).drawable).createdFromResId)
    }
}
