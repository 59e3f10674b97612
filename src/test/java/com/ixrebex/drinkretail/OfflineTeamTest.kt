/*
 * Follows the offline service team screen opened from the Me tab. It checks the count beside each
 * of the three region-level titles, the member list on each ViewPager page, a member's detail
 * screen, and the state after rotation. assertSelected requires that only the selected title is
 * bold and in the highlight colour and that the pager is on that page. list lays out a page's
 * RecyclerView, and rows reads that page's rows.
 */
package com.ixrebex.drinkretail

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.ixrebex.drinkretail.view.kt.user.OfflineDetailsKt
import com.ixrebex.drinkretail.view.kt.user.OfflineServiceTeamKt
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.annotation.GraphicsMode

/** The offline service team: counts per region level, the three region lists, a member's details. */
@GraphicsMode(GraphicsMode.Mode.NATIVE) // real text paint: the selected title is drawn bold
class OfflineTeamTest : AppTest() {
    private val titles = listOf(R.id.offlineTitle, R.id.offlineTitle2, R.id.offlineTitle3)
    private val counts = listOf(R.id.offlineTitleNum, R.id.offlineTitle2Num, R.id.offlineTitle3Num)

    /**
     * Every page uses the same RecyclerView id, so the lookup runs inside that fragment's own
     * view, not the activity.
     */
    private fun list(page: Fragment) = page.requireView().findViewById<RecyclerView>(R.id.teamdetailsRecyclerView).laidOut()

    private fun rows(page: Fragment) = rows(list(page))

    /**
     * For selected = 1, only title 1 may be bold and coloured; titles 0 and 2 must be plain and
     * another colour.
     */
    private fun assertSelected(team: OfflineServiceTeamKt, selected: Int) {
        val on = ContextCompat.getColor(app, R.color.viewpagerTitleColor)
        titles.forEachIndexed { i, id ->
            assertEquals(i == selected, team.view<TextView>(id).paint.isFakeBoldText)
            assertEquals(i == selected, team.view<TextView>(id).currentTextColor == on)
        }
        assertEquals(selected, team.view<ViewPager>(R.id.offLineTeamViewPager).currentItem)
    }

    @Test
    fun regionCountsListsAndAMembersOrderCount() {
        val main = login()
        main.tap(R.id.navigation_me)
        idle()
        main.tap(R.id.myOfflineTeamBtn)
        val team = next(main, OfflineServiceTeamKt::class.java)
        waitFor("the counts") { team.text(R.id.offlineTitle3Num) == "(1)" }
        // Each title text is joined with its count, producing e.g. 省级 + (1).
        assertEquals(listOf("省级(1)", "市级(1)", "区县级(1)"), titles.indices.map { team.text(titles[it]) + team.text(counts[it]) })
        assertSelected(team, 0)
        // fragment, fragment2 and fragment3 are the three pages; each list loads on its own and is
        // awaited separately.
        waitFor("the provincial members") { rows(team.fragment!!).size == 1 }
        assertEquals(listOf("李娜:", "浙江省", "2023-02-10 10:20:00"), rows(team.fragment!!)[0])

        team.tap(R.id.offlineTitleLayout2)
        idle()
        assertSelected(team, 1)
        waitFor("the city members") { rows(team.fragment2!!).size == 1 }
        assertEquals(listOf("王强:", "宁波市", "2023-03-15 14:05:00"), rows(team.fragment2!!)[0])

        team.tap(R.id.offlineTitleLayout3)
        idle()
        assertSelected(team, 2)
        waitFor("the district members") { rows(team.fragment3!!).size == 1 }
        assertEquals(listOf("刘洋:", "西湖区", "2023-06-01 08:30:00"), rows(team.fragment3!!)[0])

        // Clicks the item layout inside the first row of the district list, which opens that
        // member's details.
        list(team.fragment3!!).getChildAt(0).findViewById<View>(R.id.offlineTeamItemLayout).performClick()
        val member = next(team, OfflineDetailsKt::class.java)
        assertEquals(listOf("刘洋", "西湖区", "2023-06-01 08:30:00"),
            listOf(R.id.offlineDetailsName, R.id.offlineDetailsLevel, R.id.offlineDetailsTime).map { member.text(it) })
        // The order count loads after the details screen shows, so it is awaited rather than read
        // at once.
        waitFor("the order count") { member.text(R.id.offlineDetailsNum) == "进单量:2" }

        // After rotation the recreated screen reloads its counts and starts back on the first
        // page.
        val turned = rotated(team)
        waitFor("the counts after a rotation") { turned.text(R.id.offlineTitle3Num) == "(1)" }
        assertSelected(turned, 0)
    }
}
