/*
 * Checks the MainKt shell and its home tab. After login, fetches fill MyApplication.levelData and
 * certificationEntity. The bottom navigation shows one of the four tab fragments at a time, and a
 * recreated MainKt comes back on the home tab. The home tab's posters, image, scrolling notice,
 * goods list and exchange list come from server and open a browser page or GoodsDetailsKt. The
 * price shown depends on the member's status.
 */
package com.ixrebex.drinkretail

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.ixrebex.drinkretail.view.entity.CertificationEntity
import com.ixrebex.drinkretail.view.fragment.FragmentMain
import com.ixrebex.drinkretail.view.fragment.FragmentMe
import com.ixrebex.drinkretail.view.fragment.FragmentMyteam
import com.ixrebex.drinkretail.view.fragment.FragmentOrder
import com.ixrebex.drinkretail.view.kt.MainKt
import com.ixrebex.drinkretail.view.kt.goods.GoodsDetailsKt
import com.ixrebex.drinkretail.widget.MarqueeTextView
import com.youth.banner.Banner
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** The main shell (tabs, resume fetches) and the home screen. */
class HomeTest : AppTest() {

    /**
     * Lists the classes of the tab fragments that are added and not hidden, ignoring any other
     * fragment in the manager; the tests expect exactly one.
     */
    private fun MainKt.shown() = supportFragmentManager.fragments.filter { it.isAdded && !it.isHidden }.map { it.javaClass }
        .filter { it in listOf(FragmentMain::class.java, FragmentOrder::class.java, FragmentMyteam::class.java, FragmentMe::class.java) }

    /** An image from the stand-in, not the error drawable. */
    private fun ImageView.loaded() = drawable != null && shadowOf(drawable).createdFromResId != R.mipmap.icon_loadimgerror

    @Test
    fun tabsSwitchFragmentsAndResumeFetchesLevelsAndDefaultAddress() {
        // The record is blanked first, so reaching uid 10001 shows the fetch after this login
        // filled it.
        MyApplication.certificationEntity = CertificationEntity(0, "", 0, "", "", "", "", "", "", "", "", "")
        val main = login()
        waitFor("levels and the certification record") {
            MyApplication.levelData.size == 6 && MyApplication.certificationEntity.uid == 10001
        }
        // Index 5 is the last of the six levels.
        assertEquals("大区代理", MyApplication.levelData[5].levelName)
        assertEquals("浙江省杭州市西湖区文三路100号", MyApplication.certificationEntity.addr)
        assertEquals("330106", MyApplication.certificationEntity.areaCode)

        val nav = main.view<BottomNavigationView>(R.id.mainNavigation)
        assertEquals(listOf(FragmentMain::class.java), main.shown())
        // The list returns to home and then to order again, so switching back to fragments already
        // created is covered as well.
        for ((item, fragment) in listOf(R.id.navigation_order to FragmentOrder::class.java,
                R.id.navigation_myteam to FragmentMyteam::class.java, R.id.navigation_me to FragmentMe::class.java,
                R.id.navigation_main to FragmentMain::class.java, R.id.navigation_order to FragmentOrder::class.java)) {
            nav.selectedItemId = item
            idle()
            assertEquals(listOf(fragment), main.shown())
        }
    }

    @Test
    fun aRotatedMainScreenStartsAgainAtHome() {
        // Built through buildActivity so the controller can recreate the screen as a configuration
        // change would.
        val main = Robolectric.buildActivity(MainKt::class.java, login().intent).setup()
        for (item in listOf(R.id.navigation_order, R.id.navigation_myteam)) { // their pages are saved too
            main.get().view<BottomNavigationView>(R.id.mainNavigation).selectedItemId = item
            idle()
        }
        // After recreation the home tab is shown and selected whatever tab was open before, and
        // its goods load again.
        val again = main.recreate().get()
        assertEquals(listOf(FragmentMain::class.java), again.shown())
        assertEquals(R.id.navigation_main, again.view<BottomNavigationView>(R.id.mainNavigation).selectedItemId)
        val goods = again.view<RecyclerView>(R.id.mainGoodsRecyclerView)
        waitFor("the goods") { goods.adapter!!.itemCount == 4 }
    }

    @Test
    fun homeShowsPostersImageNoticeGoodsAndExchangeGoods() {
        val main = login()
        val banner = main.view<Banner>(R.id.banner)
        // The banner's first child is the ViewPager of posters.
        val pages = banner.getChildAt(0) as ViewGroup
        waitFor("the posters") { pages.adapter()?.count == 3 }
        // The banner is measured and laid out at 1080×540 so its pages have a size and accept
        // clicks.
        banner.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(540, View.MeasureSpec.EXACTLY))
        banner.layout(0, 0, 1080, 540)
        pages.getChildAt(0).performClick()
        // A poster click starts an ACTION_VIEW intent for that poster's page under the server's
        // base URL.
        val open = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, open.action)
        assertEquals(server.baseUrl() + "/data/page/promo.html?poster=1", open.dataString)

        waitFor("the home image") { main.view<ImageView>(R.id.mainDetailsImg).loaded() }
        val notice = main.view<MarqueeTextView>(R.id.tv_marquee)
        waitFor("the notice") { notice.visibility == View.VISIBLE }
        assertEquals("欢迎使用饮品零售！精酿啤酒礼盒新品上架，经销商享受专属价格。", notice.text.toString())

        val goods = main.view<RecyclerView>(R.id.mainGoodsRecyclerView)
        waitFor("the goods") { goods.adapter!!.itemCount == 4 }
        val row = goods.row(0)
        assertEquals("精酿啤酒礼盒", row.text(R.id.mainGoodsItemTitle))
        assertEquals("原浆精酿 6瓶装", row.text(R.id.mainGoodsItemDetails))
        assertEquals("238", row.text(R.id.mainGoodsItemPrice)) // 张伟 is "normal": nextPrice
        waitFor("the goods image") { row.findViewById<ImageView>(R.id.mainGoodsItemImg).loaded() }
        row.findViewById<View>(R.id.mainGoodsItemLayout).performClick()
        val details = next(main, GoodsDetailsKt::class.java)
        // Details receive the clicked goods, id 1.
        assertEquals(1, details.entity!!.id)

        val exchange = main.view<RecyclerView>(R.id.mainRewardsRecyclerView)
        // The exchange list holds 25 items.
        waitFor("the exchange goods") { exchange.adapter?.itemCount == 25 }
        assertEquals("开瓶器", exchange.row(0).text(R.id.mainRewardsItemName))
        assertEquals("30", exchange.row(0).text(R.id.mainRewardsItemPrice))
        exchange.row(0).findViewById<View>(R.id.mainRewardsItemLayout).performClick()
        val gift = next(main, GoodsDetailsKt::class.java)
        // An exchange item opens the same details screen, here for id 101.
        assertEquals(101, gift.entity!!.id)
        val detail = gift.view<RecyclerView>(R.id.goodsDetailsDetailsRecyclerView).row(0).findViewById<ImageView>(R.id.itemGoodsDetailsDetailsImg)
        waitFor("the detail image") { detail.loaded() }
    }

    @Test
    fun priceFollowsTheUserStatus() {
        val main = login("13800000007") // 赵敏 is "not_active": firstPrice
        val goods = main.view<RecyclerView>(R.id.mainGoodsRecyclerView)
        waitFor("the goods") { goods.adapter!!.itemCount == 4 }
        // The same first goods shows 298 instead of 238, on the list and in details alike.
        assertEquals("298", goods.row(0).text(R.id.mainGoodsItemPrice))
        goods.row(0).findViewById<View>(R.id.mainGoodsItemLayout).performClick()
        val details = next(main, GoodsDetailsKt::class.java)
        assertEquals("298", details.text(R.id.goodsDetailsPrice))
    }

    /**
     * The poster container is a ViewPager; its adapter count is the number of posters.
     */
    private fun ViewGroup.adapter() = (this as androidx.viewpager.widget.ViewPager).adapter
}
