/*
 * Tests IncomeAndExpenditureDetails, opened from the me tab. It has three tabs for transfers,
 * company-issued points and commissions, each a RecyclerView in a ViewPager under its own
 * SwipeRefreshLayout. The three id lists share one index, so select and pull take a tab number
 * from 0 to 2. Records are made on server first, by logging another member in over HTTP and
 * transferring points. offline swaps the shared NetService in NetWorks for one that cannot connect
 * and puts it back afterward.
 */
package com.ixrebex.drinkretail

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager.widget.ViewPager
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.ixrebex.drinkretail.net.NetService
import com.ixrebex.drinkretail.net.NetWorks
import com.ixrebex.drinkretail.view.kt.IncomeAndExpenditureDetails
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import retrofit2.Retrofit
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.net.HttpURLConnection
import java.net.URL

/** Income and expenditure: transfers, points issued by the company, commissions. */
@GraphicsMode(GraphicsMode.Mode.NATIVE) // real text paint: the selected title is drawn bold
class IncomeTest : AppTest() {
    /**
     * Index 0, 1 and 2 match across tabs, lists and spinners.
     */
    private val tabs = listOf(R.id.inExDetailsRechargeWithDrawal, R.id.inExDetailscCompanyIssued, R.id.inExDetailsDistributionIncome)
    private val lists = listOf(R.id.rechargeWithDrawalRecyclerView, R.id.inExCompanyIssuedRecyclerView, R.id.distributionIncomeRecyclerView)
    private val spinners = listOf(R.id.rechargeWithDrawalSwipeRefreshLayout, R.id.companyIssuedSwipeRefreshLayout, R.id.distributionIncomeSwipeRefreshLayout)

    private fun open(phone: String = PHONE): IncomeAndExpenditureDetails {
        val main = login(phone)
        main.tap(R.id.navigation_me)
        idle()
        main.tap(R.id.userInExBtn)
        return next(main, IncomeAndExpenditureDetails::class.java)
    }

    private fun IncomeAndExpenditureDetails.select(tab: Int): RecyclerView {
        tap(tabs[tab])
        idle()
        // Only the selected title is bold and drawn in orderTypeSColor, and the pager must show
        // the same index.
        val on = ContextCompat.getColor(app, R.color.orderTypeSColor)
        tabs.forEachIndexed { i, id ->
            assertEquals(i == tab, view<TextView>(id).paint.isFakeBoldText)
            assertEquals(i == tab, view<TextView>(id).currentTextColor == on)
        }
        assertEquals(tab, view<ViewPager>(R.id.inExDetailsViewPager).currentItem)
        return view(lists[tab])
    }

    /**
     * Returns the tab's refresh layout after pull(it), so callers can wait for isRefreshing to
     * end.
     */
    private fun IncomeAndExpenditureDetails.pull(tab: Int): SwipeRefreshLayout = view<SwipeRefreshLayout>(spinners[tab]).also { pull(it) }

    private fun post(path: String, form: String, token: String = ""): JSONObject {
        val c = URL("${server.baseUrl()}/api/$path").openConnection() as HttpURLConnection
        c.requestMethod = "POST"
        c.doOutput = true
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
        // The token header carries the sender's login token; it is empty for the login call
        // itself.
        c.setRequestProperty("token", token)
        c.outputStream.use { it.write(form.toByteArray()) }
        return JSON.parseObject(c.inputStream.readBytes().toString(Charsets.UTF_8))
    }

    /** Another member transfers points to [to] from his own phone. */
    private fun transfer(fromPhone: String, to: Int, points: Int, times: Int = 1) {
        // The sender logs in with password 123456 for a token, and every transfer must answer code
        // "200".
        val token = post("user/login", "phonenum=$fromPhone&password=123456").getJSONObject("data").getString("token")
        repeat(times) { assertEquals("200", post("integral/transferToUser", "uid=$to&points=$points", token).getString("code")) }
    }

    @Test
    fun threeTabsListTransfersCompanyPointsAndCommissionsAndRefresh() {
        val inex = open()
        assertEquals(listOf("转账记录", "公司发放", "分销收益"), tabs.map { inex.text(it) })
        val transfers = inex.select(0)
        // Two transfers plus the end-of-list footer make three rows.
        waitFor("the transfers") { rows(transfers).size == 3 }
        assertEquals(listOf(listOf("收到转账", "+200", "王强(13800000003)", "2024-04-18 11:30:00"),
            listOf("转账", "-500", "李娜(13800000002)", "2024-04-15 10:00:00"), listOf("没有更多数据了")), rows(transfers))

        // A transfer made while the screen is open shows only after a pull to refresh, as the new
        // first row.
        transfer("13800000003", 10001, 50)
        val spinner = inex.pull(0)
        waitFor("the refreshed transfers") { rows(transfers).size == 4 }
        assertFalse(spinner.isRefreshing)
        assertEquals(listOf("收到转账", "+50", "王强(13800000003)"), rows(transfers)[0].take(3))
        // The older transfers keep their order below the new one.
        assertEquals(listOf("王强(13800000003)", "李娜(13800000002)"), rows(transfers).drop(1).dropLast(1).map { it[2] })

        val granted = inex.select(1)
        // Three grants plus the footer.
        waitFor("the company's points") { rows(granted).size == 4 }
        assertEquals(listOf(listOf("发放", "+500", "系统", "2024-04-01 09:00:00"), listOf("发放", "+1000", "系统", "2024-01-02 09:00:00"),
            listOf("发放", "+3000", "系统", "2023-01-05 09:10:00"), listOf("没有更多数据了")), rows(granted))

        val commissions = inex.select(2)
        waitFor("the commissions") { rows(commissions).size == 5 }
        assertEquals(listOf(listOf("直接销售奖", "+50", "购买人：", "李娜", "收益人：", "张伟", "2024-05-02 10:11:00"),
            listOf("管理奖", "+20", "购买人：", "刘洋", "收益人：", "张伟", "2024-04-01 09:01:00"),
            listOf("平级奖", "+30", "购买人：", "王强", "收益人：", "张伟", "2024-03-20 09:00:00"),
            listOf("线下佣金", "+15", "购买人：", "杨帆", "收益人：", "张伟", "2024-03-18 14:31:00"), listOf("没有更多数据了")), rows(commissions))

        // The recreated screen fetches the transfers tab again and shows all four rows.
        val turned = rotated(inex).select(0)
        waitFor("the transfers after a rotation") { rows(turned).size == 4 }
    }

    @Test
    fun theSecondPageIsAppendedAndTheListEndsThere() {
        // 21 new transfers plus the two existing ones make 23 rows, which need a second page
        // before the footer.
        transfer("13800000002", 10001, 1, times = 21)
        val transfers = open().select(0)
        waitFor("both pages") { rows(transfers).lastOrNull() == listOf("没有更多数据了") }
        val shown = rows(transfers).dropLast(1)
        assertEquals(23, shown.size)
        // Newest first: the 21 new transfers, then the two older ones.
        assertEquals(List(21) { "李娜(13800000002)" } + listOf("王强(13800000003)", "李娜(13800000002)"), shown.map { it[2] })
    }

    @Test
    fun emptyListsAndAFailedRefreshStopTheSpinner() {
        // This member has no records, so each tab ends its refresh with an empty list and no
        // footer.
        val inex = open("13800000009")
        for (tab in 0..2) {
            val list = inex.select(tab)
            val spinner = inex.pull(tab)
            waitFor("the answer of tab $tab") { !spinner.isRefreshing }
            assertEquals(emptyList<List<String>>(), rows(list))
        }

        // With the server out of reach, each refresh still stops its spinner and shows the
        // connection-error toast.
        offline {
            for (tab in 0..2) {
                inex.select(tab)
                // Resetting the toast makes each tab show its own.
                ShadowToast.reset()
                val spinner = inex.pull(tab)
                waitFor("the failure of tab $tab") { !spinner.isRefreshing }
                assertEquals("无法连接服务器，请检查您的网络状态", toast())
            }
        }
    }

    @Test
    fun afterAFailedRefreshMorePagesFollowTheRowsShown() {
        // 41 new plus two old transfers give 43 rows.
        transfer("13800000002", 10001, 1, times = 41)
        val inex = open()
        val transfers = inex.select(0)
        waitFor("two pages") { transfers.laidOut().adapter!!.itemCount == 41 } // and the footer
        offline {
            val spinner = inex.pull(0)
            waitFor("the failed refresh") { !spinner.isRefreshing }
        }
        // After the failed refresh, scrolling to the end loads the rest after the rows shown: 43
        // rows plus the footer, none repeated or lost.
        waitFor("the last page") {
            transfers.scrollToPosition(transfers.adapter!!.itemCount - 1)
            rows(transfers).last() == listOf("没有更多数据了")
        }
        assertEquals(43 + 1, transfers.adapter!!.itemCount)
    }

    /** Runs [block] with the server out of reach. */
    private fun offline(block: () -> Unit) {
        // NetWorks holds one shared netservice; the live one is kept so it can be put back.
        val netWorks = NetWorks.getInstance()
        val live = netWorks.netservice
        netWorks.netservice = Retrofit.Builder().baseUrl("http://127.0.0.1:1/api/").addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJavaCallAdapterFactory.create()).build().create(NetService::class.java)
        try {
            block()
        } finally {
            // Restored in finally, so a failing block still leaves the live service for the steps
            // and tests that follow.
            netWorks.netservice = live
        }
    }
}
