/*
 * Drives the promotion screens reached from the Me tab. The materials list loads, refreshes and
 * opens one item in a WebView. The QR screen shows the promotion number, and its save button asks
 * for the storage permission before it writes an image into the camera folder. Each test logs in,
 * taps through, and waits on the asynchronous loads before it asserts.
 */
package com.ixrebex.drinkretail

import android.Manifest
import android.os.Environment
import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.ixrebex.drinkretail.view.kt.user.PopularizeKt
import com.ixrebex.drinkretail.view.kt.user.PropagateDetailsKt
import com.ixrebex.drinkretail.view.kt.user.PropagateKt
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.io.File

class PromotionTest : AppTest() {


    @Test
    fun materialsListPassedOnesAndOpenTheChosenOne() {
        val main = login()
        main.tap(R.id.navigation_me)
        idle()
        main.tap(R.id.userpPropagandaBtn)
        val materials = next(main, PropagateKt::class.java)
        val list = materials.view<RecyclerView>(R.id.propagandaRecyclerView)
        waitFor("the materials") { list.adapter!!.itemCount == 5 } // four passed ones and the footer
        val rows = list.children()
        // The first row pairs a name with a date in the yyyy年MM月dd日 form, the form that
        // switchYMDCreateTime produces in UtilsTest.
        assertEquals(listOf("精酿啤酒推广文案", "2024年03月01日"), listOf(rows[0].text(R.id.propagandaItemName), rows[0].text(R.id.propagandaItemDtails)))
        assertEquals("招商政策说明", rows[3].text(R.id.propagandaItemName))
        // The last child turns into the end-of-list footer text only once the screen has loaded
        // its final page.
        waitFor("the last page") { (list.children().last() as TextView).text == "没有更多数据了" }

        val refresh = materials.view<SwipeRefreshLayout>(R.id.propagandaRefreshLayout)
        // Setting isRefreshing from code does not notify the listener. So the next line reads
        // SwipeRefreshLayout's private mListener and calls onRefresh itself, as a real swipe
        // would.
        refresh.isRefreshing = true
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }.get(refresh) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        waitFor("the refresh") { !refresh.isRefreshing }
        // The count is still 5 after the reload, so a refresh replaces the rows instead of
        // appending a second copy.
        assertEquals(5, list.adapter!!.itemCount)

        assertTrue(list.children()[1].performClick())
        val details = next(materials, PropagateDetailsKt::class.java)
        // The second row opens the details screen, which loads the promo page from the test server
        // with source=2.
        assertEquals(server.baseUrl() + "/data/page/promo.html?source=2", shadowOf(details.view<WebView>(R.id.propagateDetailsWebView)).lastLoadedUrl)
    }

    @Test
    fun promotionQrShowsTheNumberAndSavesTheScreenToTheGallery() {
        val main = login()
        main.tap(R.id.navigation_me)
        idle()
        // The QR screen is opened only after MyApplication holds the certification record of the
        // logged-in user.
        waitFor("the certification record") { MyApplication.certificationEntity.uid == MyApplication.userinfo!!.id }
        main.tap(R.id.userPopularizeBtn)
        val qr = next(main, PopularizeKt::class.java)
        assertEquals("我的推广号:10001", qr.text(R.id.popularizeID))
        waitFor("the QR image") { qr.view<ImageView>(R.id.popularizeImage).drawable != null }

        val camera = File(Environment.getExternalStorageDirectory(), "DCIM/Camera")
        File(Environment.getExternalStorageDirectory(), "DCIM").mkdirs() // the gallery folder of every phone
        // listFiles returns null while DCIM/Camera does not exist, so orEmpty turns that case into
        // an empty snapshot.
        val before = camera.listFiles().orEmpty().toSet()
        qr.tap(R.id.popularizeSaveBtn)
        // Without the permission, the first tap only requests WRITE_EXTERNAL_STORAGE, and the next
        // assertion checks that no file was written.
        assertEquals(listOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), shadowOf(qr).lastRequestedPermission.requestedPermissions.toList())
        assertEquals(before, camera.listFiles().orEmpty().toSet())
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        qr.tap(R.id.popularizeSaveBtn)
        assertEquals("图片保存成功！", toast())
        // The set difference must hold exactly one new file; zero or several new files fail
        // single().
        val saved = (camera.listFiles()!!.toSet() - before).single()
        assertTrue(saved.name.startsWith("酒品零售"))
        assertNotEquals(0L, saved.length())
    }
}
