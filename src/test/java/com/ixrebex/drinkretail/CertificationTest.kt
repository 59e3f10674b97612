/*
 * Tests the certification screen opened from the Me tab against the test API server. One test
 * saves an edited name and a newly picked province, city and district. Another checks the order in
 * which missing fields are reported for a newly registered member. A third uploads an ID photo
 * chosen through the image picker. Helpers open the form once the Me tab has finished its lookups,
 * read and tap rows in the three lists of the region popup, and register members by posting
 * directly to the server.
 */
package com.ixrebex.drinkretail

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.donkingliang.imageselector.utils.ImageSelector
import com.ixrebex.drinkretail.view.fragment.FragmentMe
import com.ixrebex.drinkretail.view.kt.MainKt
import com.ixrebex.drinkretail.view.kt.user.CertificationKt
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.net.HttpURLConnection
import java.net.URL

class CertificationTest : AppTest() {

    /** Opens the Me tab, waits for the region lookups ([regions] of them found) and opens the certification screen. */
    private fun openCertification(main: MainKt, regions: Int): Pair<FragmentMe, CertificationKt> {
        main.tap(R.id.navigation_me)
        idle()
        val me = main.supportFragmentManager.fragments.filterIsInstance<FragmentMe>().single()
        // The tab is ready when exactly regions of its region names are filled in and the
        // certification record belongs to the logged-in user. A member with no address waits for
        // zero names.
        waitFor("the region names") { me.addrArry.count { it.isNotEmpty() } == regions && MyApplication.certificationEntity.uid == MyApplication.userinfo!!.id }
        // Runs the main looper for another 200 ms of its clock before the button is tapped.
        idleFor(200)
        main.tap(R.id.userCertificationBtn)
        return me to next(main, CertificationKt::class.java)
    }

    /** The names in one list of the region popup, laid out as it shows them. */
    private fun CertificationKt.area(list: Int): List<View> = mPopWindow!!.contentView.findViewById<RecyclerView>(list).children()

    private fun CertificationKt.names(list: Int) = area(list).map { it.findViewById<TextView>(R.id.areaItemTv).text.toString() }

    private fun CertificationKt.pick(list: Int, name: String) =
        assertTrue(area(list).single { it.findViewById<TextView>(R.id.areaItemTv).text == name }.findViewById<View>(R.id.areaItemLayout).performClick())

    /** Registers a new member (invited by 10001) the way the stand-in takes it; he has no address yet. */
    private fun register(phone: String) {
        // Bodies starting with "{" are sent as JSON and all others as form data. The reply is
        // parsed as a JSON object.
        fun post(path: String, body: String) = (URL(server.baseUrl() + "/api/" + path).openConnection() as HttpURLConnection).run {
            requestMethod = "POST"; doOutput = true
            setRequestProperty("Content-Type", if (body.startsWith("{")) "application/json" else "application/x-www-form-urlencoded")
            outputStream.use { it.write(body.toByteArray()) }
            JSON.parseObject(inputStream.readBytes().decodeToString())
        }
        // The server then has a code for this phone, which lastSmsCode reads back for the
        // registration.
        post("user/sendSms", "phonenum=$phone")
        val answer = post("user/register", """{"phonenum":"$phone","uname":"吴昊","password":"123456","sms_code":"${server.lastSmsCode(phone)}","parentId":"10001"}""")
        assertEquals("200", answer.getString("code"))
    }

    @Test
    fun certificationSavesTheNameAndTheNewAddress() {
        val main = login()
        val (me, form) = openCertification(main, 3)
        // These are the name, street and district already stored for the default test phone.
        assertEquals(listOf("张伟", "文三路100号", "西湖区"),
            listOf(R.id.certificationNameEd, R.id.certificationReceiveAddressEd, R.id.certificationAddressRightTv).map { form.text(it) })

        form.tap(R.id.certificationAddressLayout)
        assertTrue(form.mPopWindow!!.isShowing)
        // The district list also fills once the provinces arrive, which shows the popup loads the
        // first province's cities and districts without a tap.
        waitFor("the provinces") { form.names(R.id.provinceRecyclerView) == listOf("浙江省", "江苏省") && form.names(R.id.townRecyclerView).isNotEmpty() }
        form.pick(R.id.provinceRecyclerView, "江苏省")
        // Picking a province refills the city list and shows the districts of its first city.
        waitFor("the cities") { form.names(R.id.cityRecyclerView) == listOf("南京市", "苏州市") && form.names(R.id.townRecyclerView) == listOf("玄武区", "秦淮区") }
        form.pick(R.id.cityRecyclerView, "苏州市")
        waitFor("the districts") { form.names(R.id.townRecyclerView) == listOf("虎丘区", "吴中区") }
        form.pick(R.id.townRecyclerView, "吴中区")
        assertEquals("吴中区", form.text(R.id.certificationAddressRightTv))

        form.type(R.id.certificationNameEd, "张伟伟")
        form.type(R.id.certificationReceiveAddressEd, "东吴北路1号")
        form.tap(R.id.certificationConfirmBtn)
        waitForToast("修改成功！")
        // The form closes on its own within two seconds of the success toast.
        idleFor(2_000)
        assertTrue(form.isFinishing)

        backTo(main) // the Me tab again
        waitFor("the new address") { me.addrArry == listOf("江苏省", "苏州市", "吴中区") && main.text(R.id.userNameTv) == "张伟伟" }
        // The saved address joins province, city, district and street. The area code belongs to
        // the picked district.
        assertEquals(listOf("江苏省苏州市吴中区东吴北路1号", "320506"), // what the confirm screen reads
            listOf(MyApplication.certificationEntity.addr, MyApplication.certificationEntity.areaCode))
    }

    @Test
    fun certificationAsksForEachMissingField() {
        register("13800000010")
        val main = login("13800000010")
        // The new member has no address yet, so the Me tab finds no region names.
        val (_, form) = openCertification(main, 0)
        assertEquals("吴昊", form.text(R.id.certificationNameEd))
        // Clearing toasts first means a null result says this tap showed no toast.
        fun confirmGives(): String? {
            ShadowToast.reset()
            form.tap(R.id.certificationConfirmBtn)
            return toast()
        }
        // Only the address is missing here. The next step shows that the name is checked before
        // the address, and that a name of spaces only counts as missing.
        assertEquals("请选择收货地址！", confirmGives())
        form.type(R.id.certificationNameEd, " ")
        assertEquals("请填写姓名！", confirmGives())
        form.type(R.id.certificationNameEd, "吴昊")
        form.tap(R.id.certificationAddressLayout)
        // Opening the popup alone picks the first district, so an address is set without any taps
        // in the lists.
        waitFor("the first district") { form.text(R.id.certificationAddressRightTv) == "上城区" }
        assertEquals("请填写详细地址！", confirmGives())
        form.type(R.id.certificationReceiveAddressEd, "解放路1号")
        form.tap(R.id.certificationConfirmBtn)
        waitForToast("修改成功！")
    }

    @Test
    fun chosenIdPhotoIsUploadedAndGoesWithTheCertification() {
        val main = login()
        val (_, form) = openCertification(main, 3)
        val photo = File.createTempFile("card", ".jpg").apply { writeBytes(byteArrayOf(-1, -40, -1, -32, 1, 2, 3, 4)) }
        form.tap(R.id.certificationPhotoLayout)
        // This choice starts the image picker, which is the activity read on the next line.
        dialog().tap(R.id.picture_pic)
        val picker = shadowOf(form).nextStartedActivity
        // An empty selection comes back first. Only the second result, with one path, leads to the
        // upload toast.
        shadowOf(form).receiveResult(picker, Activity.RESULT_OK, Intent().putStringArrayListExtra(ImageSelector.SELECT_RESULT, arrayListOf())) // nothing chosen
        shadowOf(form).receiveResult(picker, Activity.RESULT_OK, Intent().putStringArrayListExtra(ImageSelector.SELECT_RESULT, arrayListOf(photo.path)))
        waitForToast("图片上传成功！")
        form.tap(R.id.certificationConfirmBtn)
        waitForToast("修改成功！")

        backTo(main) // the Me tab reads the record again
        // The photo URL is checked only after the Me tab reads the record again. It must point
        // into the server's upload area.
        waitFor("the photo in the record") { MyApplication.certificationEntity.cardPhoto.startsWith(server.baseUrl() + "/data/upload/") }
        // Downloading the stored photo returns exactly the bytes of the chosen file.
        assertArrayEquals(photo.readBytes(), URL(MyApplication.certificationEntity.cardPhoto).readBytes())
    }
}
