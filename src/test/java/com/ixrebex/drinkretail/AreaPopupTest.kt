/*
 * Drives the region popup directly over the main screen. It feeds a province list with a listener
 * that records tapped rows, then lays the list out to read each row's text and colour. It checks
 * that the highlight follows taps, and that it returns to the first row when the list is emptied
 * and refilled.
 */
package com.ixrebex.drinkretail

import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.ixrebex.drinkretail.utils.interfaces.AreaInterface
import com.ixrebex.drinkretail.widget.AreaPopupWindowView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** The region popup the shop's address and the certification screens open: the picked row is coloured, the others not. */
class AreaPopupTest : AppTest() {
    @Test
    fun thePickedRowIsColouredAndTheOthersNot() {
        val main = login()
        val picked = mutableListOf<Int>()
        val popup = AreaPopupWindowView(main)
        val provinces = mutableListOf("浙江省", "江苏省", "上海市")
        popup.setProvinceData(provinces, object : AreaInterface {
            override fun areaPos(pos: Int) { picked.add(pos) }
        })
        popup.showPopupWindow(main.window.decorView)
        idle()
        assertTrue(popup.isShowing)
        val rv = popup.contentView.findViewById<RecyclerView>(R.id.provinceRecyclerView)
        // These are the only two row colours allowed: "on" marks the picked row, "off" marks every
        // other row.
        val on = ContextCompat.getColor(app, R.color.areaPopTvColor)
        val off = ContextCompat.getColor(app, R.color.areaPopCityColor)
        fun shown(): List<Pair<String, Boolean>> {
            // Measuring and laying out the list makes the recycler view create its rows. Rows are
            // read again after each tap, so the colours shown are current.
            rv.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(960, View.MeasureSpec.EXACTLY))
            rv.layout(0, 0, 360, 960)
            return (0 until rv.childCount).map { rv.getChildAt(it).findViewById<TextView>(R.id.areaItemTv) }.map {
                assertTrue(it.currentTextColor == on || it.currentTextColor == off)
                it.text.toString() to (it.currentTextColor == on)
            }
        }
        fun tap(row: Int) = rv.getChildAt(row).findViewById<View>(R.id.areaItemLayout).performClick()

        // Row 0 is highlighted before anything is tapped.
        assertEquals(listOf("浙江省" to true, "江苏省" to false, "上海市" to false), shown())
        tap(2)
        assertEquals(listOf("浙江省" to false, "江苏省" to false, "上海市" to true), shown())
        tap(1)
        assertEquals(listOf("浙江省" to false, "江苏省" to true, "上海市" to false), shown())
        // Only taps reach the listener, in the order they happened. Row 0's starting highlight is
        // never reported.
        assertEquals(listOf(2, 1), picked)

        // the hosts empty a column before they fill it again, which starts it over at its first row
        popup.setProvinceData(mutableListOf(), object : AreaInterface { override fun areaPos(pos: Int) {} })
        assertEquals(emptyList<Pair<String, Boolean>>(), shown())
        popup.setProvinceData(mutableListOf("北京市", "天津市"), object : AreaInterface { override fun areaPos(pos: Int) {} })
        assertEquals(listOf("北京市" to true, "天津市" to false), shown())
    }
}
