/*
 * Logs in and drives the main screen's Me tab. It covers the profile fields the tab fills, the
 * screen and extras each entry button starts, the about page and its agreement links, logging out,
 * and the customer-service call and WeChat dialogs. meTab switches to the tab and fetches its
 * single FragmentMe. Most started screens are only inspected as intents popped from the shadow's
 * queue; next is used where the opened screen must itself be driven. The call permission is
 * granted on the application shadow, and onRequestPermissionsResult is then invoked by hand with a
 * granted result.
 */
package com.ixrebex.drinkretail

import android.Manifest
import android.content.ClipboardManager
import android.content.Context
import android.content.pm.PackageManager
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ixrebex.drinkretail.view.fragment.FragmentMe
import com.ixrebex.drinkretail.view.kt.IncomeAndExpenditureDetails
import com.ixrebex.drinkretail.view.kt.MainKt
import com.ixrebex.drinkretail.view.kt.TeamPerformanceKt
import com.ixrebex.drinkretail.view.kt.goods.GoodsStoreKt
import com.ixrebex.drinkretail.view.kt.user.AboutKt
import com.ixrebex.drinkretail.view.kt.user.CertificationKt
import com.ixrebex.drinkretail.view.kt.user.CustomerServiceKt
import com.ixrebex.drinkretail.view.kt.user.OfflineServiceTeamKt
import com.ixrebex.drinkretail.view.kt.user.PopularizeKt
import com.ixrebex.drinkretail.view.kt.user.PropagateKt
import com.ixrebex.drinkretail.view.kt.user.WithDrawKt
import com.ixrebex.drinkretail.view.kt.userinfo.LoginKt
import com.ixrebex.drinkretail.view.kt.userinfo.ResetPwdKt
import com.ixrebex.drinkretail.view.kt.userinfo.WebViewKt
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class MeTest : AppTest() {

    private fun meTab(main: MainKt): FragmentMe {
        main.tap(R.id.navigation_me)
        idle()
        // single() fails unless the fragment manager holds exactly one FragmentMe, so this also
        // checks the tab was not added twice.
        return main.supportFragmentManager.fragments.filterIsInstance<FragmentMe>().single()
    }

    @Test
    fun meTabShowsTheUserAndOpensEachEntry() {
        val main = login()
        val me = meTab(main)
        // Waits until the third region name, the district, is filled before reading any field.
        waitFor("the region names") { me.addrArry[2].isNotEmpty() }
        // The expected texts follow the id order: status, name, the two point balances, invite
        // line, level and offline centre.
        assertEquals(listOf("正常", "张伟", "2000.0", "5000.0", "我的推广号:10001", "大区代理", "暂无线下营销中心"),
            listOf(R.id.userStatusTv, R.id.userNameTv, R.id.userBuyPointsTv, R.id.userCashPointsTv, R.id.userInviteTv, R.id.userLevelTv,
                R.id.userOfflineNameTv).map { main.text(it) })
        assertEquals(listOf("浙江省", "杭州市", "西湖区"), me.addrArry)

        // Maps each entry button to the activity class it must start; all are tapped in turn on
        // the same main screen.
        val entries = mapOf(R.id.userWithDrawBtn to WithDrawKt::class, R.id.userInExBtn to IncomeAndExpenditureDetails::class,
            R.id.userGoodsStoreBtn to GoodsStoreKt::class, R.id.userpPropagandaBtn to PropagateKt::class,
            R.id.userCertificationBtn to CertificationKt::class, R.id.userCustomerServiceBtn to CustomerServiceKt::class,
            R.id.userPopularizeBtn to PopularizeKt::class, R.id.userResetPWDBtn to ResetPwdKt::class, R.id.myAboutBtn to AboutKt::class,
            R.id.userTeamPerformanceBtn to TeamPerformanceKt::class, R.id.myOfflineTeamBtn to OfflineServiceTeamKt::class)
        for ((button, screen) in entries) {
            main.tap(button)
            // nextStartedActivity removes the intent from the queue, so each pass sees only its
            // own tap's intent. Nothing is launched, so main stays in front.
            val intent = shadowOf(main).nextStartedActivity
            assertEquals(screen.java.name, intent.component!!.className)
            // Certification receives the three region names loaded above as the pShip, cShip and
            // tShip extras.
            if (screen == CertificationKt::class) assertEquals(listOf("浙江省", "杭州市", "西湖区"), listOf("pShip", "cShip", "tShip").map { intent.getStringExtra(it) })
            // Password reset is handed the logged-in phone.
            if (screen == ResetPwdKt::class) assertEquals(PHONE, intent.getStringExtra("phoneNum"))
        }
    }

    @Test
    fun aboutShowsTheAppDetailAndBothAgreements() {
        val main = login()
        meTab(main)
        main.tap(R.id.myAboutBtn)
        val about = next(main, AboutKt::class.java)
        assertEquals("饮品零售 1.0 —— 首个正式版本", about.text(R.id.myAboutVersionTv))
        about.tap(R.id.aboutServiceAgreementBtn)
        val service = shadowOf(about).nextStartedActivity
        assertEquals(WebViewKt::class.java.name, service.component!!.className)
        // Both agreement links point at files on the test server's base URL and carry a title
        // extra.
        assertEquals(listOf(server.baseUrl() + "/data/file/service.txt", "服务协议"), listOf(service.getStringExtra("textUrl"), service.getStringExtra("title")))
        about.tap(R.id.aboutPrivacyPolicyBtn)
        val privacy = shadowOf(about).nextStartedActivity
        assertEquals(listOf(server.baseUrl() + "/data/file/privacy.txt", "隐私政策"), listOf(privacy.getStringExtra("textUrl"), privacy.getStringExtra("title")))
    }

    @Test
    fun logOutForgetsThePasswordClosesEveryScreenAndShowsTheLoginForm() {
        val main = login()
        meTab(main)
        main.tap(R.id.myAboutBtn)
        val about = next(main, AboutKt::class.java)
        // The remembered password is present before logging out and empty after.
        assertEquals("123456", MyApplication.instance!!.getPassword())
        main.tap(R.id.myExitBtn)
        assertEquals("", MyApplication.instance!!.getPassword())
        // Main and about both finishing shows that exit closes every open screen, not only the
        // current one.
        assertTrue(main.isFinishing && about.isFinishing)
        val intent = shadowOf(main).nextStartedActivity
        // The intent that logout starts is built into a real LoginKt. This checks its starting
        // state: welcome image skipped, form shown, password empty.
        val login = Robolectric.buildActivity(LoginKt::class.java, intent).setup().get()
        assertEquals(View.GONE, login.view<View>(R.id.welcomeImg).visibility)
        assertEquals(View.VISIBLE, login.view<View>(R.id.loginView).visibility)
        assertEquals("", login.text(R.id.loginPwdEd))
    }

    @Test
    fun customerServiceCallsAfterThePermissionAndCopiesTheWeChatId() {
        val main = login()
        meTab(main)
        main.tap(R.id.userCustomerServiceBtn)
        val service = next(main, CustomerServiceKt::class.java)
        val agents = service.view<RecyclerView>(R.id.customServiceRecyclerView)
        // The list of agents loads asynchronously; three rows are expected from the server.
        waitFor("the agents") { agents.adapter!!.itemCount == 3 }
        val first = agents.children()[0]
        assertEquals("客服小美", first.findViewById<TextView>(R.id.customerServiceName).text.toString())

        // performClick returns true only when a listener handled the click, so this proves the
        // call button is wired.
        assertTrue(first.findViewById<View>(R.id.customServiceSellCall).performClick())
        assertEquals("是否拨打13900000001", dialog().findViewById<TextView>(R.id.dialogCustomerServicePhoneTv).text.toString())
        dialog().tap(R.id.dialogCustomerServiceCall)
        assertEquals(listOf(Manifest.permission.CALL_PHONE), shadowOf(service).lastRequestedPermission.requestedPermissions.toList())
        // The only intent so far is the system permission request; no CALL intent was started yet.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(service).nextStartedActivity.action) // no call yet
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE) // the user allows it in the system dialog
        // Robolectric does not deliver the permission result itself, so the callback is invoked
        // here with a granted result. Only after it does the CALL intent for the agent's number
        // appear.
        service.onRequestPermissionsResult(1, arrayOf(Manifest.permission.CALL_PHONE), intArrayOf(PackageManager.PERMISSION_GRANTED))
        val call = shadowOf(service).nextStartedActivity
        assertEquals(listOf("android.intent.action.CALL", "tel:13900000001"), listOf(call.action, call.dataString))

        assertTrue(first.findViewById<View>(R.id.customServiceSellWx).performClick())
        val wx = dialog().findViewById<TextView>(R.id.dialogCustomerServiceWxTv)
        assertEquals("微信号[drink_kf01]", wx.text.toString())
        // Tapping the label copies only the id inside the brackets, not the whole label text.
        assertTrue(wx.performClick())
        assertEquals("微信号复制成功！", toast())
        val clipboard = app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("drink_kf01", clipboard.primaryClip!!.getItemAt(0).text.toString())
        // Copying leaves the customer-service screen open.
        assertFalse(service.isFinishing)
    }
}
