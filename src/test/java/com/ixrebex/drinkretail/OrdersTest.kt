/*
 * Tests the main screen's orders tab and the other order lists against the test server. buy places
 * a points order through GoodsDetailsModle.orderAdd, the same call the confirm screen makes, so
 * later lists include it. orderRows skips the load-more footer, and selected tells whether a tab
 * title has the selected colour. Lists load asynchronously, so tests wait for expected sizes.
 * Those sizes add the server's two orders awaiting delivery to the ones bought here, e.g. 1 bought
 * makes 3.
 */
package com.ixrebex.drinkretail

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager.widget.ViewPager
import com.alibaba.fastjson.JSONObject
import com.ixrebex.drinkretail.net.GoodsDetailsModle
import com.ixrebex.drinkretail.view.fragment.OrderFragments.OrderFragmentAll
import com.ixrebex.drinkretail.view.fragment.OrderFragments.OrderFragmentDone
import com.ixrebex.drinkretail.view.kt.MainKt
import com.ixrebex.drinkretail.view.kt.OrderDetailsKt
import com.ixrebex.drinkretail.view.kt.OrderExchangeKt
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric

class OrdersTest : AppTest() {

    /** Buys [pid] with points through the shop's own request, as the confirm screen sends it. */
    private fun buy(main: MainKt, pid: Int, total: Int) {
        val order = JSONObject()
        // Field names and values mirror the order body the confirm screen sends; payMethod
        // integral pays with points.
        order["addr"] = "浙江省杭州市西湖区文三路100号"; order["areaCode"] = "330106"; order["isDefault"] = true
        order["num"] = 1; order["phonenum"] = PHONE; order["payMethod"] = "integral"; order["pid"] = pid
        order["totalMoney"] = total; order["uname"] = "张伟"
        // ok stays null until the callback runs, so null means no answer yet. The success flag is
        // asserted only after the wait.
        var ok: Boolean? = null
        GoodsDetailsModle.orderAdd(order, main, View(main)) { success, _ -> ok = success }
        waitFor("the order") { ok != null }
        assertTrue(ok!!)
    }

    /** Lays the list out on a phone-sized screen; the rows that show an order (the load-more footer is not one). */
    private fun RecyclerView.orderRows(): List<View> = children().filter { it.findViewById<View>(R.id.orderItemName) != null }

    /**
     * The footer is the last laid-out child; the cast fails if that child is not a TextView, i.e.
     * the footer is not on screen.
     */
    private fun RecyclerView.footer() = (0 until childCount).map { getChildAt(it) }.last() as TextView

    private fun list(main: MainKt, id: Int) = main.findViewById<RecyclerView>(id)

    /** The title is drawn in the selected colour (Robolectric's legacy Paint keeps no fake bold). */
    private fun selected(title: TextView) = title.currentTextColor == app.resources.getColor(R.color.orderTypeSColor)


    @Test
    fun ordersTabListsOrdersByStatusAndOpensTheirDetails() {
        val main = login()
        // One new order plus the two already waiting makes the three rows awaited below.
        buy(main, 4, 68)
        main.tap(R.id.navigation_order)
        // The safe calls cover the moment before the tab's list exists in the view hierarchy.
        idleFor(100)
        waitFor("the orders to deliver") { list(main, R.id.orderDeliveredRecyclerView)?.orderRows()?.size == 3 }
        val delivering = list(main, R.id.orderDeliveredRecyclerView)
        // The newest order is listed first, so the one just bought is row 0.
        val bought = delivering.orderRows()[0]
        assertEquals(listOf("果味气泡酒", "¥68", "共1件", "(商城购买)"),
            listOf(bought.text(R.id.orderItemName), bought.text(R.id.orderItemPrice), bought.text(R.id.orderItemNum), bought.text(R.id.orderItemType)))
        assertEquals("(积分兑换)", delivering.orderRows()[1].text(R.id.orderItemType))
        assertTrue(selected(main.view(R.id.orderDelivered)))

        main.tap(R.id.orderReceived)
        assertEquals(1, main.view<ViewPager>(R.id.orderViewPager).currentItem)
        assertTrue(selected(main.view(R.id.orderReceived)) && !selected(main.view(R.id.orderDelivered)))
        waitFor("the orders to receive") { list(main, R.id.orderReceivedRecyclerView).orderRows().size == 1 }
        // Setting the pager directly stands in for a swipe; the title highlight must follow the
        // page, not only taps.
        main.view<ViewPager>(R.id.orderViewPager).currentItem = 0 // a swipe back
        assertTrue(selected(main.view(R.id.orderDelivered)) && !selected(main.view(R.id.orderReceived)))

        buy(main, 1, 238)
        // A second purchase followed by a pull to refresh grows the list to four, with the newest
        // on top.
        pull(main.view(R.id.orderDeliveredSwipeRefreshLayout))
        waitFor("the refreshed list") { delivering.orderRows().size == 4 }
        assertEquals("精酿啤酒礼盒", delivering.orderRows()[0].text(R.id.orderItemName))

        assertTrue(delivering.orderRows()[0].performClick())
        val details = next(main, OrderDetailsKt::class.java)
        assertEquals(listOf("待发货订单", "精酿啤酒礼盒", "¥238", "共1件", "张伟", PHONE, "浙江省杭州市西湖区文三路100号", "待发货", "您的订单正在准备发货中"),
            listOf(R.id.orderDetailsTitle, R.id.orderDetailsName, R.id.orderItemPrice, R.id.orderItemNum, R.id.orderItemName, R.id.orderItemPhone,
                R.id.orderItemAddre, R.id.orderItemStatus, R.id.orderItemWayDetails).map { details.text(it) })
        // The creation time varies, so only its format is checked.
        assertTrue(details.text(R.id.orderItemTime).matches(Regex("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d")))

        assertTrue(list(main, R.id.orderReceivedRecyclerView).orderRows()[0].performClick())
        val shipped = next(main, OrderDetailsKt::class.java)
        // The single order to receive has a fixed time, courier and tracking code.
        assertEquals(listOf("待收货订单", "干红葡萄酒", "2024-05-06 15:00:00", "已发货", "您的订单已经发货，请注意查收", "顺丰速运", "SF1234567890 [复制]"),
            listOf(R.id.orderDetailsTitle, R.id.orderDetailsName, R.id.orderItemTime, R.id.orderItemStatus, R.id.orderItemWayDetails,
                R.id.orderItemWay, R.id.orderItemWayCode).map { shipped.text(it) })
        // Tapping the tracking row copies the code without its trailing copy label.
        shipped.tap(R.id.orderItemWayCodeLayout)
        assertEquals("物流单号复制成功！", toast())
        val clipboard = app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("SF1234567890", clipboard.primaryClip!!.getItemAt(0).text.toString())
    }

    @Test
    fun orderListPagesByTwentyAndAsksAgainForAFailedPage() {
        val main = login()
        // Twenty more on top of the two waiting make 22 orders to deliver.
        repeat(20) { buy(main, 111, 10) } // 22 orders to deliver
        main.tap(R.id.navigation_order)
        idleFor(100)
        // A page holds 20 orders, plus the footer makes 21 items.
        waitFor("the first page") { list(main, R.id.orderDeliveredRecyclerView)?.adapter?.itemCount == 21 } // 20 rows and the footer
        val delivering = list(main, R.id.orderDeliveredRecyclerView)

        // The working token is kept so it can be restored before the retry.
        val token = MyApplication.token
        MyApplication.token = "broken\n" // the client refuses to send it: the next page fails as a lost connection would
        // Scrolling to the footer and laying the list out again triggers loading the next page.
        delivering.scrollToPosition(20)
        delivering.orderRows()
        waitFor("the failed page") { delivering.orderRows().isNotEmpty() && delivering.footer().text == "加载失败，点击重试" }

        MyApplication.token = token
        // Clicking the failed footer asks for the same page again, now with the working token.
        assertTrue(delivering.footer().performClick())
        // The last two orders join the 20 already shown: 22 rows plus the footer make 23.
        waitFor("the last page") { delivering.adapter!!.itemCount == 23 }
        delivering.scrollToPosition(22)
        delivering.orderRows()
        // Once every order is loaded, the footer switches to its no-more-data text.
        assertEquals("没有更多数据了", delivering.footer().text)
    }

    @Test
    fun otherOrderListsListTheirOrdersAndOpenDetails() {
        val main = login()
        // Both fragments are built directly and added to the main screen's frame layout rather
        // than reached by navigation.
        val all = OrderFragmentAll(main)
        val done = OrderFragmentDone(main)
        // commitNow creates their views at once, so requireView works in the waits below.
        main.supportFragmentManager.beginTransaction().add(R.id.frameLayout, all).add(R.id.frameLayout, done).commitNow()
        waitFor("all orders") { all.requireView().findViewById<RecyclerView>(R.id.orderAllRecyclerView).orderRows().size == 4 }
        waitFor("completed orders") { done.requireView().findViewById<RecyclerView>(R.id.orderDoneRecyclerView).orderRows().size == 1 }

        // The fourth row of the all-orders list is the completed order also shown in the done
        // list.
        assertTrue(all.requireView().findViewById<RecyclerView>(R.id.orderAllRecyclerView).orderRows()[3].performClick())
        val fromAll = next(main, OrderDetailsKt::class.java)
        assertEquals(listOf("全部订单", "红酒杯", "2024-04-20 12:00:00", "ZT7788990011 [复制]"),
            listOf(R.id.orderDetailsTitle, R.id.orderDetailsName, R.id.orderItemTime, R.id.orderItemWayCode).map { fromAll.text(it) })
        assertTrue(done.requireView().findViewById<RecyclerView>(R.id.orderDoneRecyclerView).orderRows()[0].performClick())
        val fromDone = next(main, OrderDetailsKt::class.java)
        assertEquals(listOf("红酒杯", "2024-04-20 12:00:00", "中通快递"),
            listOf(R.id.orderDetailsName, R.id.orderItemTime, R.id.orderItemWay).map { fromDone.text(it) })

        // The exchange screen is started on its own with a bare intent; it needs no extras to load
        // its list.
        val exchange = Robolectric.buildActivity(OrderExchangeKt::class.java, Intent(app, OrderExchangeKt::class.java)).setup().get()
        val rv = exchange.view<RecyclerView>(R.id.orderExchangeRecyclerView)
        waitFor("exchange orders") { rv.adapter!!.itemCount == 3 }
        val row = rv.children()[0]
        // The first exchange row shows the points spent as a negative number.
        assertEquals(listOf("2024-05-12 08:00:00", "购买开瓶器", "-30", "数量 1"),
            listOf(R.id.itemRechargeWithDrawalIncomeTime, R.id.itemRechargeWithDrawalIncomeName, R.id.itemRechargeWithDrawalIncomeNum,
                R.id.itemRechargeWithDrawalIncomeStatus).map { row.text(it) })
    }
}
