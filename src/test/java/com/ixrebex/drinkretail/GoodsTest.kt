/*
 * Walks the purchase flow against server, through the points store grid with paging and refresh,
 * the goods details with quantity bounds and the confirm screen (WXPayEntryActivity). It continues
 * through the shipping address form with its province, city and district popup, and ends at the
 * result screen. The helpers chain: openGoods logs in and opens the first home goods,
 * confirmScreen buys from there, and pay confirms twice. call() reads points and orders straight
 * from the server over HTTP, so each test compares what the screens did with what the server
 * recorded. Some tests first change server config or register a new member.
 */
package com.ixrebex.drinkretail

import android.app.Activity
import android.app.ProgressDialog
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.ixrebex.drinkretail.view.kt.MainKt
import com.ixrebex.drinkretail.view.kt.goods.GoodsAddrKt
import com.ixrebex.drinkretail.view.kt.goods.GoodsDetailsKt
import com.ixrebex.drinkretail.view.kt.goods.GoodsShopResultKt
import com.ixrebex.drinkretail.view.kt.goods.GoodsStoreKt
import com.ixrebex.drinkretail.view.kt.user.CustomerServiceKt
import com.ixrebex.drinkretail.widget.MarqueeTextView
import com.ixrebex.drinkretail.wxapi.WXPayEntryActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.net.HttpURLConnection
import java.net.URL

/** Points store, goods details, confirm and pay, shipping address and purchase result. */
class GoodsTest : AppTest() {

    // ---- helpers

    private fun call(path: String, body: String? = null, type: String = "application/json"): JSONObject {
        // Every request goes under /api/ at the server's base URL; without a body the connection
        // stays a GET.
        val c = URL(server.baseUrl() + "/api/" + path).openConnection() as HttpURLConnection
        if (body != null) {
            c.requestMethod = "POST"
            c.doOutput = true
            c.setRequestProperty("Content-Type", type)
            // doOutput must be set before writing for HttpURLConnection to send a body; use closes
            // the stream before the response is read.
            c.outputStream.use { it.write(body.toByteArray()) }
        }
        // The whole response is read and parsed as UTF-8 JSON; an error status makes inputStream
        // throw, which fails the test.
        return JSON.parseObject(c.inputStream.readBytes().toString(Charsets.UTF_8))
    }

    /**
     * Takes cashPoints from the data object of the user detail answer, as a double for the exact
     * 0.0-delta comparisons.
     */
    private fun cashPoints(phone: String) = call("user/getUserDetailInfo?phonenum=$phone").getJSONObject("data").getDoubleValue("cashPoints")

    /**
     * Returns the inner data array of the first page, of up to 20 orders, with the given status
     * for the user.
     */
    private fun orders(uid: Int, status: String) =
        call("order/find?uid=$uid&status=$status&pageNum=1&pageSize=20").getJSONObject("data").getJSONArray("data")

    /**
     * Collects the text of view id from every row, over the adapter's whole item count, after
     * laidOut().
     */
    private fun RecyclerView.texts(id: Int) =
        (0 until laidOut().adapter!!.itemCount).map { row(it).findViewById<TextView>(id).text.toString() }

    /** Waits while time runs on (delayed posts such as the 2 s before the result screen). */
    private fun waitIdling(what: String, done: () -> Boolean) = waitFor(what) { idleFor(100); done() }

    /** Logs in as [phone], waits for the home screen's answers and opens the first goods for sale. */
    private fun openGoods(phone: String = PHONE, uid: Int = 10001): GoodsDetailsKt {
        val main = login(phone)
        val goods = main.view<RecyclerView>(R.id.mainGoodsRecyclerView)
        // All three home answers must be in: four goods, the notice shown and the certification
        // record for uid, which holds the default address the confirm screen shows.
        waitFor("the goods, the notice and the certification record") {
            goods.adapter!!.itemCount == 4 && main.view<MarqueeTextView>(R.id.tv_marquee).visibility == View.VISIBLE &&
                MyApplication.certificationEntity.uid == uid
        }
        // Row 0 is the first goods for sale; clicking its item layout opens GoodsDetailsKt.
        goods.row(0).findViewById<View>(R.id.mainGoodsItemLayout).performClick()
        return next(main, GoodsDetailsKt::class.java)
    }

    private fun confirmScreen(phone: String = PHONE, uid: Int = 10001): WXPayEntryActivity {
        val details = openGoods(phone, uid)
        details.tap(R.id.goodsDetailsBuyBtn)
        return next(details, WXPayEntryActivity::class.java)
    }

    private fun pay(confirm: WXPayEntryActivity) {
        // Paying takes two taps: the confirm button, then the confirm button of the dialog it
        // opens.
        confirm.tap(R.id.goodsConfirmBtn)
        dialog().tap(R.id.dialogBuyConfirm)
    }

    // ---- jobs

    @Test
    fun pointsStorePagesToTheEndRefreshesFromPageOneAndOpensDetails() {
        val main = login()
        main.view<BottomNavigationView>(R.id.mainNavigation).selectedItemId = R.id.navigation_me
        idle()
        main.tap(R.id.userGoodsStoreBtn)
        val store = next(main, GoodsStoreKt::class.java)
        val grid = store.view<RecyclerView>(R.id.goodsStoreRecyclerView)
        // The store grid has two columns.
        assertEquals(2, (grid.layoutManager as GridLayoutManager).spanCount)
        // The first page brings 20 items.
        waitFor("the first page") { store.dataList.size == 20 }
        assertEquals("开瓶器 不锈钢 海马刀", grid.row(0).findViewById<TextView>(R.id.mainGoodsItemName).text.toString())
        assertEquals("30", grid.row(0).findViewById<TextView>(R.id.mainGoodsItemPrice).text.toString())

        // Laying the grid out near its end loads the second page, 5 more for 25 in all.
        waitFor("the second page") { grid.laidOut(); store.dataList.size == 25 }
        grid.scrollToPosition(25)
        // Position 25 is one past the 25 items, the footer: a plain TextView with the end-of-list
        // text.
        assertEquals("没有更多数据了", (grid.row(25) as TextView).text.toString())
        // Scrolling to the end three more times must not fetch a third page: pageNum stays 2 and
        // the ids stay exactly 101..125, so no page was added twice.
        repeat(3) { grid.scrollToPosition(0); grid.laidOut(); grid.scrollToPosition(25); grid.laidOut(); idleFor(100) }
        assertEquals(2, store.pageNum)
        assertEquals((101..125).toList(), store.dataList.map { it.id })

        val swipe = store.view<SwipeRefreshLayout>(R.id.goodsStoreSwipeRefreshLayout)
        swipe.isRefreshing = true
        // SwipeRefreshLayout has no public way to fire its listener, so the private mListener
        // field is read by reflection and onRefresh called as a pull would.
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (listener.get(swipe) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        // The refresh resets pageNum to 1 at once, before the answer arrives.
        assertEquals(1, store.pageNum)
        waitFor("the refresh") { !swipe.isRefreshing }
        // Scrolling to row 19 of the fresh first page pulls page two again; the list must end with
        // the same 25 ids, not the old ones plus new.
        waitFor("the second page again") { grid.scrollToPosition(19); grid.laidOut(); store.pageNum == 2 }
        waitFor("the list") { store.dataList.size >= 25 }
        assertEquals((101..125).toList(), store.dataList.map { it.id })

        grid.scrollToPosition(0)
        // Back at the top, row 3, the fourth goods, opens its details.
        grid.row(3).findViewById<View>(R.id.mainGoodsItemLayout).performClick()
        val details = next(store, GoodsDetailsKt::class.java)
        assertEquals("冰桶", details.text(R.id.goodsDetailsName))
    }

    @Test
    fun goodsDetailsShowTheGoodsBoundTheQuantityAndBuy() {
        val details = openGoods()
        assertEquals("精酿啤酒礼盒", details.text(R.id.goodsDetailsName))
        assertEquals("原浆精酿 6瓶装", details.text(R.id.goodsDetailsDetails))
        assertEquals("238", details.text(R.id.goodsDetailsPrice))
        assertEquals(2, details.view<RecyclerView>(R.id.goodsDetailsDetailsRecyclerView).adapter!!.itemCount)
        waitFor("the image") { details.view<ImageView>(R.id.goodsDetailsImg).drawable.let { it != null && shadowOf(it).createdFromResId != R.mipmap.icon_loadimgerror } }

        // Remove at a count of 1 keeps 1, the lower bound.
        details.tap(R.id.goodsDetailsDetailsDel)
        assertEquals("1", details.text(R.id.goodsDetailsDetailsNum))
        // At 999999, add leaves the number unchanged, the upper bound.
        details.view<TextView>(R.id.goodsDetailsDetailsNum).text = "999999"
        details.tap(R.id.goodsDetailsDetailsAdd)
        assertEquals("999999", details.text(R.id.goodsDetailsDetailsNum))
        // From 1, three adds and one remove give 3.
        details.view<TextView>(R.id.goodsDetailsDetailsNum).text = "1"
        details.tap(R.id.goodsDetailsDetailsAdd)
        details.tap(R.id.goodsDetailsDetailsAdd)
        details.tap(R.id.goodsDetailsDetailsAdd)
        details.tap(R.id.goodsDetailsDetailsDel)
        assertEquals("3", details.text(R.id.goodsDetailsDetailsNum))

        details.tap(R.id.goodsDetailsCustomerService)
        next(details, CustomerServiceKt::class.java)

        details.tap(R.id.goodsDetailsBuyBtn)
        val confirm = next(details, WXPayEntryActivity::class.java)
        // The quantity and product id reach the confirm screen through its intent; the total shown
        // there is 3 × 238 = 714.
        assertEquals(3, confirm.intent.getIntExtra("num", 0))
        assertEquals(1, confirm.intent.getIntExtra("pid", 0))
        assertEquals("精酿啤酒礼盒", confirm.intent.getStringExtra("productName"))
        assertEquals("3", confirm.text(R.id.goodsConfirmNumTv))
        assertEquals("714", confirm.text(R.id.goodsConfirmPriceTv))
    }

    @Test
    fun payWithPointsMakesTheOrderTakesThePointsAndBackToMainLeavesOneMainScreen() {
        val confirm = confirmScreen()
        assertEquals("浙江省杭州市西湖区文三路100号", confirm.text(R.id.goodsConfirmAddressName))
        assertEquals("张伟 13800000001", confirm.text(R.id.goodsConfirmName))
        pay(confirm)
        // The result screen starts from a delayed post, so time is run on until an activity start
        // is recorded.
        waitIdling("the result screen") { shadowOf(confirm).peekNextStartedActivity() != null }
        assertTrue(confirm.isFinishing)
        val result = next(confirm, GoodsShopResultKt::class.java)
        assertEquals("精酿啤酒礼盒", result.text(R.id.goodsShopNameTv))
        assertEquals("1", result.text(R.id.goodsShopNumTv))
        assertEquals("238", result.text(R.id.goodsShopPriceTv))
        // Points drop by one box: 5000 − 238 = 4762.
        assertEquals(5000.0 - 238, cashPoints(PHONE), 0.0)
        // The new order sits under the delivering status with the default address and its area
        // code.
        val order = orders(10001, "delivering").getJSONObject(0)
        assertEquals("浙江省杭州市西湖区文三路100号", order.getJSONObject("addr").getString("addr"))
        assertEquals("330106", order.getJSONObject("addr").getString("areaCode"))

        result.tap(R.id.goodsShopBackToMain)
        val main = next(result, MainKt::class.java)
        // After going back to main, only the new MainKt in MyApplication.activityList is not
        // finishing.
        assertEquals(listOf<Activity>(main), MyApplication.activityList.filter { !it.isFinishing })
    }

    @Test
    fun chosenShippingAddressComesBackAndGoesWithTheOrder() {
        val confirm = confirmScreen()
        confirm.tap(R.id.goodsConfirmAddressLayout)
        // The for-result request is kept so the form's answer can be delivered back to the confirm
        // screen later.
        val request = shadowOf(confirm).peekNextStartedActivityForResult().intent
        val addr = next(confirm, GoodsAddrKt::class.java)
        // The form opens with the name and phone of the current default address.
        assertEquals("张伟", addr.text(R.id.goodsAddrNameEd))
        assertEquals("13800000001", addr.text(R.id.goodsAddrPhoneEd))

        addr.tap(R.id.goodsAddrAddressLayout)
        val popup = addr.mPopWindow!!
        assertTrue(popup.isShowing)
        // The popup fills its lists asynchronously; on opening, the first province, its first city
        // and its first district are selected, and the district shows in goodsAddrRightTv.
        waitFor("the first province's first district") { addr.text(R.id.goodsAddrRightTv) == "上城区" }
        assertEquals(listOf("浙江省", "江苏省"), popup.provinceRy!!.texts(R.id.areaItemTv))
        assertEquals(listOf("杭州市", "宁波市"), popup.cityRy!!.texts(R.id.areaItemTv))
        assertEquals(listOf("上城区", "西湖区"), popup.townRy!!.texts(R.id.areaItemTv))
        // Choosing the second province reloads cities and districts and again selects the first of
        // each.
        popup.provinceRy!!.row(1).performClick()
        waitFor("Jiangsu's cities and districts") { addr.text(R.id.goodsAddrRightTv) == "玄武区" }
        assertEquals(listOf("南京市", "苏州市"), popup.cityRy!!.texts(R.id.areaItemTv))
        popup.cityRy!!.row(1).performClick()
        waitFor("Suzhou's districts") { addr.text(R.id.goodsAddrRightTv) == "虎丘区" }
        assertEquals(listOf("虎丘区", "吴中区"), popup.townRy!!.texts(R.id.areaItemTv))
        popup.townRy!!.row(1).performClick()
        assertEquals("吴中区", addr.text(R.id.goodsAddrRightTv))
        addr.type(R.id.goodsAddrNameEd, "李四")
        addr.type(R.id.goodsAddrPhoneEd, "13900000000")
        addr.type(R.id.goodsAddrReceiveAddressEd, "东吴北路1号")
        addr.tap(R.id.goodsAddrBtn)
        // Saving finishes the form with RESULT_OK, the joined province, city, district and detail
        // text, and the district's area code.
        assertTrue(addr.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(addr).resultCode)
        val back = shadowOf(addr).resultIntent
        assertEquals("江苏省苏州市吴中区东吴北路1号", back.getStringExtra("newAddr"))
        assertEquals("320506", back.getStringExtra("newAreaCode"))

        // receiveResult delivers the saved answer to the confirm screen as the result of the kept
        // request, which replaces the shown address, name and phone.
        shadowOf(confirm).receiveResult(request, Activity.RESULT_OK, back)
        assertEquals("江苏省苏州市吴中区东吴北路1号", confirm.text(R.id.goodsConfirmAddressName))
        assertEquals("李四 13900000000", confirm.text(R.id.goodsConfirmName))
        pay(confirm)
        waitIdling("the result screen") { shadowOf(confirm).peekNextStartedActivity() != null }
        val order = orders(10001, "delivering").getJSONObject(0)
        // The order's address must hold exactly these four fields; JSONObject equality compares
        // every key and value.
        assertEquals(JSONObject.parseObject("""{"addr":"江苏省苏州市吴中区东吴北路1号","uname":"李四","phonenum":"13900000000","areaCode":"320506"}"""),
            order.getJSONObject("addr"))

        val result = next(confirm, GoodsShopResultKt::class.java)
        // The back button finishes the result screen.
        result.tap(R.id.goodsShopBackBtn)
        assertTrue(result.isFinishing)
    }

    // ---- rules

    @Test
    fun addressFormChecksEachMissingField() {
        val confirm = confirmScreen()
        confirm.tap(R.id.goodsConfirmAddressLayout)
        val addr = next(confirm, GoodsAddrKt::class.java)
        // Each refusal shows its own toast and leaves the form open.
        fun refused(text: String) {
            addr.tap(R.id.goodsAddrBtn)
            assertEquals(text, toast())
            assertFalse(addr.isFinishing)
        }
        addr.type(R.id.goodsAddrNameEd, "")
        refused("请填写收货人姓名！")
        addr.type(R.id.goodsAddrNameEd, "李四")
        addr.type(R.id.goodsAddrPhoneEd, "")
        refused("请填写联系电话！")
        // A ten-digit number is refused as an invalid phone.
        addr.type(R.id.goodsAddrPhoneEd, "1390000000")
        refused("请填写正确的联系电话！")
        addr.type(R.id.goodsAddrPhoneEd, "13900000000")
        // With name and phone valid, the missing area is checked next.
        refused("请选择收货地址！")
        addr.tap(R.id.goodsAddrAddressLayout)
        waitFor("the districts") { addr.text(R.id.goodsAddrRightTv) == "上城区" }
        // Once the popup has set a district, only the detail address is missing.
        refused("请填写详细地址！")
        addr.type(R.id.goodsAddrReceiveAddressEd, "东吴北路1号")
        addr.mPopWindow!!.provinceRy!!.row(1).performClick() // another province, and confirm before its cities come
        addr.mPopWindow!!.dismiss()
        // The half-changed area counts as not chosen, even though a district was shown earlier.
        refused("请选择收货地址！")
    }

    @Test
    fun confirmWithoutAShippingAddressIsRefused() {
        // A new member: his certification record (the default address) is still blank.
        val phone = "13900000009"
        // Registration needs an SMS code, so one is requested first and read back with lastSmsCode
        // for the register call.
        call("user/sendSms", "phonenum=$phone", "application/x-www-form-urlencoded")
        val registered = call("user/register", JSONObject.toJSONString(mapOf("phonenum" to phone, "password" to "x",
            "uname" to "新会员", "parentId" to "10001", "sms_code" to server.lastSmsCode(phone))))
        // The new member's id is the uid that openGoods waits for in the certification record.
        val uid = registered.getJSONObject("data").getIntValue("id")
        val confirm = confirmScreen(phone, uid)
        // A blank certification record leaves the address line empty.
        assertEquals("", confirm.text(R.id.goodsConfirmAddressName))
        confirm.tap(R.id.goodsConfirmBtn)
        assertEquals("请补充收货信息!", toast())
    }

    @Test
    fun notEnoughPointsShowsTheServersMessage() {
        val confirm = confirmScreen("13800000008", 10008) // 黄磊 has 40 points, the goods cost 298
        pay(confirm)
        // The refusal text comes from the server's answer; no delivering order is made and no
        // result screen starts.
        waitForToast("积分不足")
        assertEquals(0, orders(10008, "delivering").size)
        assertNull(shadowOf(confirm).peekNextStartedActivity())
    }

    @Test
    fun wechatPayIsOfferedOnlyWhenIsPayIsOneAndLeavesTheOrderUnpaid() {
        // With is_pay at 0 the WeChat pay row is hidden; at 1 it is shown.
        server.setConfig("is_pay", "0")
        val noWechat = confirmScreen()
        assertEquals(View.GONE, noWechat.view<View>(R.id.goodsConfirmWXPayLayout).visibility)

        server.setConfig("is_pay", "1")
        val confirm = confirmScreen()
        assertEquals(View.VISIBLE, confirm.view<View>(R.id.goodsConfirmWXPayLayout).visibility)
        confirm.tap(R.id.goodsConfirmWXPay)
        // Tapping the WeChat row sets payMethod to wechat.
        assertEquals("wechat", confirm.payMethod)
        pay(confirm)
        // Waits until the progress dialog of the order call has closed, that is, until the server
        // has answered.
        waitFor("the answer") { (ShadowDialog.getLatestDialog() as? ProgressDialog)?.isShowing == false }
        // The WeChat order is created but left unpaid: no points are taken, no failure toast shows
        // after three seconds, and the screen neither starts another nor finishes.
        assertEquals(1, orders(10001, "unpaid").size)
        idleFor(3_000)
        assertFalse(toast() == "购买失败!")
        assertEquals(5000.0, cashPoints(PHONE), 0.0)
        assertNull(shadowOf(confirm).peekNextStartedActivity())
        assertFalse(confirm.isFinishing)
    }
}
