/*
 * Tests point transfers from the Me tab. The form checks the phone and the points locally, the
 * server names the recipient, and a confirmation dialog must be accepted before the points move.
 * Balances are checked both on screen and by reading the server's user record over HTTP through
 * cashPoints.
 */
package com.ixrebex.drinkretail

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.ixrebex.drinkretail.view.kt.IncomeAndExpenditureDetails
import com.ixrebex.drinkretail.view.kt.MainKt
import com.ixrebex.drinkretail.view.kt.user.WithDrawKt
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import androidx.test.platform.app.InstrumentationRegistry
import org.robolectric.util.ReflectionHelpers
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.net.URL

class TransferTest : AppTest() {

    private fun openTransfer(): Pair<MainKt, WithDrawKt> {
        val main = login()
        main.tap(R.id.navigation_me)
        idle()
        main.tap(R.id.userWithDrawBtn)
        return main to next(main, WithDrawKt::class.java)
    }

    /**
     * Null means no dialog is showing, or the showing one lacks the recipient field.
     */
    private fun confirmDialog() = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.findViewById<TextView>(R.id.dialogTransObj)

    /** The balance the stand-in keeps for [phone]. */
    private fun cashPoints(phone: String) =
        JSON.parseObject(URL(server.baseUrl() + "/api/user/getUserDetailInfo?phonenum=$phone").readText()).getJSONObject("data").getDoubleValue("cashPoints")

    @Test
    fun transferMovesThePointsAfterTheRecipientIsConfirmed() {
        val (main, transfer) = openTransfer()
        // The sender starts with 5000 points.
        assertEquals("5000.0", transfer.text(R.id.withDrawNowPoints))
        transfer.type(R.id.withDrawPhoneEd, "13800000002")
        transfer.type(R.id.withDrawPointsEd, "300")
        transfer.tap(R.id.withDrawConfirmBtn)
        waitFor("the confirm dialog") { confirmDialog() != null }
        assertEquals(listOf("转账对象：李娜", "手机号：13800000002", "转账积分：300"),
            listOf(R.id.dialogTransObj, R.id.dialogTransPhone, R.id.dialogTransPoints).map { dialog().findViewById<TextView>(it).text.toString() })
        dialog().tap(R.id.dialogBuyConfirm)
        waitForToast("转账成功！")
        idleFor(2_000)
        // Two seconds after the success toast, the transfer screen is finishing.
        assertTrue(transfer.isFinishing)
        // The server's record, not the screen, proves the points arrived.
        assertEquals(1800.0, cashPoints("13800000002"), 0.0)

        backTo(main) // the Me tab again
        // 5000 minus the 300 sent gives the 4700 shown on the Me tab.
        waitFor("the new balance") { main.text(R.id.userCashPointsTv) == "4700.0" }

        main.tap(R.id.userInExBtn)
        val income = next(main, IncomeAndExpenditureDetails::class.java)
        val transfers = income.view<RecyclerView>(R.id.rechargeWithDrawalRecyclerView)
        waitFor("the transfer list") { transfers.adapter!!.itemCount > 2 }
        // The newest entry is first and shows the amount as negative.
        val newest = transfers.children()[0]
        assertEquals(listOf("转账", "李娜(13800000002)", "-300"),
            listOf(R.id.itemRechargeWithDrawalIncomeName, R.id.itemRechargeWithDrawalIncomeStatus, R.id.itemRechargeWithDrawalIncomeNum)
                .map { newest.findViewById<TextView>(it).text.toString() })
    }

    @Test
    fun transferRefusesAMissingPhoneMissingOrTooManyPointsAndAnUnknownPhone() {
        val (_, transfer) = openTransfer()
        // Toasts are reset first, so a null result means this tap raised no toast.
        fun confirmGives(phone: String, points: String): String? {
            ShadowToast.reset()
            transfer.type(R.id.withDrawPhoneEd, phone)
            transfer.type(R.id.withDrawPointsEd, points)
            transfer.tap(R.id.withDrawConfirmBtn)
            return toast()
        }
        assertEquals("请输入正确的手机号!", confirmGives("", "100"))
        assertEquals("请输入转账积分!", confirmGives("13800000002", ""))
        // Points must be above 0 and at most the 5000 balance. 5001 and 0 get the same toast.
        assertEquals("可转账积分不足!", confirmGives("13800000002", "5001"))
        assertEquals("可转账积分不足!", confirmGives("13800000002", "0"))
        // An unregistered phone passes the local checks, so no toast appears at once; the server's
        // refusal comes asynchronously.
        assertNull(confirmGives("13900009999", "5000"))
        waitForToast("该手机号未注册")
        assertNull(confirmDialog())
        // The server still holds 5000 for PHONE, so nothing moved.
        assertEquals(5000.0, cashPoints(PHONE), 0.0)
    }
}
