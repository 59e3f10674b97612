/*
 * Exercises the My team tab and the screens it opens. A strip of eight title tabs sits over a
 * ViewPager, and each page lists the members of one title. Other tests cover the team performance
 * statistics and the expandable team tree, which leads to one member's commissions. Helpers lay
 * views out at a fixed size and draw frames, so the pager animation and the strip scrolling run
 * under Robolectric. One test registers a user with an invite code, then logs in as the inviting
 * account to see the new member.
 */
package com.ixrebex.drinkretail

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.ixrebex.drinkretail.utils.tree.RecyclerViewActivity
import com.ixrebex.drinkretail.view.fragment.FragmentMyteam
import com.ixrebex.drinkretail.view.kt.MainKt
import com.ixrebex.drinkretail.view.kt.TeamDetails
import com.ixrebex.drinkretail.view.kt.TeamPerformanceKt
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog

/** My team tab, the members of each title, team performance, and the team tree with a member's commissions. */
@GraphicsMode(GraphicsMode.Mode.NATIVE) // real text paint: the selected title is drawn bold
class TeamTest : AppTest() {
    /**
     * These are in tab order. Index i is the strip child, the pager page and team.fragments entry
     * alike.
     */
    private val titles = listOf("直属商家", "未激活", "经销商", "社区代理", "区县代理", "市级代理", "省级代理", "大区代理")

    /**
     * The measure is EXACTLY to w by h and the layout starts at the origin, so the children get
     * real sizes; the scroll and drag steps need nonzero widths.
     */
    private fun lay(v: View, w: Int = 1080, h: Int = 1920) {
        v.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY))
        v.layout(0, 0, w, h)
    }

    /** Lets the pager's page animation run to its end, drawing the screen as the phone does every frame. */
    private fun frames(main: MainKt) {
        val root = main.window.decorView
        // The decor view must already be laid out: Bitmap.createBitmap throws for a zero width or
        // height.
        val canvas = Canvas(Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888))
        // Three rounds of 500 ms idle time, each followed by a full draw, give 1.5 s for the
        // animation and any scrolling it drives.
        repeat(3) { idleFor(500); root.draw(canvas) }
    }

    private fun myTeam(main: MainKt): FragmentMyteam {
        main.tap(R.id.navigation_myteam)
        idle()
        // Exactly one FragmentMyteam must be attached, or single() throws.
        return main.supportFragmentManager.fragments.filterIsInstance<FragmentMyteam>().single()
    }

    /** The title strip's tabs as the user sees them: title, count, bold, coloured, underlined. */
    private fun strip(main: MainKt) = main.view<LinearLayout>(R.id.myTeamTitleLayout).let { s -> (0 until s.childCount).map { s.getChildAt(it) } }

    private fun assertSelected(main: MainKt, selected: Int) {
        val on = ContextCompat.getColor(app, R.color.viewpagerTitleColor)
        strip(main).forEachIndexed { i, tab ->
            val title = tab.findViewById<TextView>(R.id.titleTv)
            // Only the selected tab is bold, coloured with viewpagerTitleColor and underlined;
            // every other tab must have all three off.
            assertEquals("bold $i", i == selected, title.paint.isFakeBoldText)
            assertEquals("colour $i", i == selected, title.currentTextColor == on)
            assertEquals("line $i", i == selected, tab.findViewById<View>(R.id.titleLine).visibility == View.VISIBLE)
        }
        assertEquals(selected, main.view<ViewPager>(R.id.myTeamViewPager).currentItem)
    }

    @Test
    fun myTeamTabShowsCountsPerTitleAndFollowsTapsAndSwipes() {
        val main = login()
        myTeam(main)
        // The counts arrive asynchronously; a first tab reading (3) means they have loaded.
        waitFor("the counts") { strip(main)[0].findViewById<TextView>(R.id.titleNumTv).text == "(3)" }
        assertEquals(titles, strip(main).map { it.findViewById<TextView>(R.id.titleTv).text.toString() })
        assertEquals(listOf("(3)", "(2)", "(2)", "(1)", "(1)", "(1)", "(1)", "(0)"),
            strip(main).map { it.findViewById<TextView>(R.id.titleNumTv).text.toString() })
        assertSelected(main, 0)

        // The display size gives the HorizontalScrollView a real width, so it can scroll toward a
        // tab off screen.
        lay(main.window.decorView, MyApplication.displayWidth, MyApplication.displayHeight)
        val scroll = main.view<HorizontalScrollView>(R.id.myTeamHorizontalScrollView)
        strip(main)[5].performClick()
        frames(main)
        assertSelected(main, 5)
        val atFive = scroll.scrollX
        // The sixth tab lies past the first visible part of the strip, so selecting it must scroll
        // the strip right.
        assertTrue("the strip scrolls to the tab", atFive > 0)

        val pager = main.view<ViewPager>(R.id.myTeamViewPager)
        assertTrue(pager.beginFakeDrag())
        // A positive offset drags the content rightward, which moves the pager to the previous
        // page, 5 to 4.
        pager.fakeDragBy(pager.width * 0.7f)
        pager.endFakeDrag()
        frames(main)
        assertSelected(main, 4)
        assertTrue("the strip follows the swipe", scroll.scrollX < atFive)
    }

    @Test
    fun eachTitleListsItsMembersAndAnInviteeJoinsTheInvitersTeam() {
        val login = launch()
        // The agreement dialog is confirmed only if it is showing.
        if (ShadowDialog.getLatestDialog()?.isShowing == true) dialog().tap(R.id.agreementConfirm)
        login.tap(R.id.userRegisterBtn)
        login.type(R.id.loginPhoneEd, "13900000010")
        login.tap(R.id.sendCodeBtn)
        waitFor("the SMS code") { server.lastSmsCode("13900000010") != null }
        login.type(R.id.loginCodeEd, server.lastSmsCode("13900000010")!!)
        login.type(R.id.loginNameEd, "孙悦")
        // The account logged in next sees the new user on its direct page, tying it to this invite
        // code.
        login.type(R.id.loginInviteCodeEd, "10002")
        login.type(R.id.loginPwdEd, "123456")
        login.tap(R.id.registerBtn)
        waitForToast("注册成功！")

        val main = login("13800000002")
        val team = myTeam(main)
        // This account's direct count reads (4): three existing members plus the new one.
        waitFor("the counts") { strip(main)[0].findViewById<TextView>(R.id.titleNumTv).text == "(4)" }
        val pages = titles.indices.map { i ->
            strip(main)[i].performClick()
            idle()
            // team.fragments must be in tab order, so entry i holds the list of titles[i].
            val rv = team.fragments!![i].requireView().findViewById<RecyclerView>(R.id.teamdetailsRecyclerView)
            val count = strip(main)[i].findViewById<TextView>(R.id.titleNumTv).text.toString()
            // The wait ends when the row count matches the tab label, e.g. four rows for "(4)".
            waitFor("the members of ${titles[i]}") { "(${rows(rv).size})" == count }
            rows(rv)
        }
        // The new member is last on the direct page. Its time is when it registered, so only its
        // pattern is checked.
        val joined = pages[0].last()
        assertEquals(listOf("孙悦:", "未激活"), joined.take(2))
        assertTrue(joined[2], joined[2].matches(Regex("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d")))
        assertEquals(listOf(listOf("刘洋:", "区县代理", "2023-06-01 08:30:00"), listOf("陈静:", "社区代理", "2023-08-20 16:45:00"),
            listOf("周婷:", "未激活", "2024-04-20 13:40:00")), pages[0].dropLast(1))
        // Page 1 holds the two rows whose title on page 0 is titles[1].
        assertEquals(listOf("周婷:", "孙悦:"), pages[1].map { it[0] })
        // Three titles have one member each, and the top three titles have none.
        assertEquals(listOf(listOf("黄磊:"), listOf("陈静:"), listOf("刘洋:"), emptyList(), emptyList(), emptyList()),
            pages.drop(2).map { p -> p.map { it[0] } })
    }

    @Test
    fun teamPerformanceShowsTheStatistics() {
        val main = login()
        main.tap(R.id.navigation_me)
        idle()
        main.tap(R.id.userTeamPerformanceBtn)
        val perf = next(main, TeamPerformanceKt::class.java)
        val layout = perf.view<ViewGroup>(R.id.teamPerformanceLayout)
        waitFor("the statistics") { layout.childCount == 6 }
        // A set compare checks the six statistics but not their order.
        assertEquals(setOf("团队人数：8", "直属人数：3", "未激活人数：2", "团队订单数：4", "团队业绩：1473", "个人订单数：4"), texts(layout).toSet())
    }

    @Test
    fun teamTreeOpensBranchesOnDemandAndAMemberShowsCommissions() {
        val main = login()
        myTeam(main)
        main.tap(R.id.myTeamTreeBtn)
        val tree = next(main, RecyclerViewActivity::class.java)
        val rv = tree.view<RecyclerView>(R.id.recyclerview)
        fun shown() = rows(rv).map { it.joinToString(" ") }
        // Duplicate visible names fail single(), as does a name scrolled out of the RecyclerView's
        // children.
        fun row(name: String) = (0 until rv.childCount).map { rv.getChildAt(it) }
            .single { it.findViewById<TextView>(R.id.item_treeName).text == name }
        fun arrow(name: String) { row(name).findViewById<View>(R.id.item_treeImgLayout).performClick(); idle() }

        val top = listOf("张伟 大区代理", "李娜 省级代理", "王强 市级代理", "赵敏")
        waitFor("my members") { shown() == top }
        arrow("李娜")
        waitFor("李娜's members") { shown() == listOf("张伟 大区代理", "李娜 省级代理", "刘洋 区县代理", "陈静 社区代理", "周婷", "王强 市级代理", "赵敏") }
        // Each level of depth indents a row by 40 px.
        assertEquals(listOf(0, 40, 80), listOf("张伟", "李娜", "刘洋").map { row(it).paddingLeft })
        arrow("刘洋")
        // Only the position of 刘洋's child, right after him, is pinned; the rest of the list is
        // not.
        waitFor("刘洋's members") { shown().indexOf("黄磊 经销商") == shown().indexOf("刘洋 区县代理") + 1 }
        // Collapsing 李娜 hides her whole subtree, including the rows opened under 刘洋.
        arrow("李娜")
        assertEquals(top, shown())
        arrow("张伟")
        assertEquals(listOf("张伟 大区代理"), shown())
        arrow("张伟")
        // Reopening 张伟 shows the top four with 李娜 still closed, so each member's open state is
        // kept while hidden.
        assertEquals(top, shown())

        arrow("李娜")
        tree.window.decorView.touchables.single { (it as? TextView)?.text == "显示选中" }.performClick()
        // 刘洋 is still listed after being hidden and shown again: his open state survived.
        assertEquals("张伟,李娜,刘洋", toast()) // the members whose branch is open
        // A tap on the row itself, not the arrow area, opens the member's details.
        row("李娜").performClick()
        val details = next(tree, TeamDetails::class.java)
        assertEquals(listOf("李娜", "省级代理", "138****0002"),
            listOf(R.id.teamDetailsNameTv, R.id.teamDetailsLevelTv, R.id.teamDetailsPhoneTv).map { details.text(it) })
        val list = details.view<RecyclerView>(R.id.teamDetailsRecyclerView)
        // One commission plus the footer row make two.
        waitFor("the commissions") { rows(list).size == 2 }
        assertEquals(listOf(listOf("直接销售奖", "+25", "购买人：", "刘洋", "收益人：", "李娜", "2024-04-01 09:01:00"), listOf("没有更多数据了")), rows(list))
    }
}
