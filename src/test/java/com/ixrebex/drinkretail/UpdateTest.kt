package com.ixrebex.drinkretail

import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.widget.TextView
import androidx.core.content.FileProvider
import com.ixrebex.drinkretail.utils.CustomDialog
import com.ixrebex.drinkretail.view.kt.userinfo.LoginKt
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

/** The version check at launch and the forced update. */
class UpdateTest : AppTest() {
    private val apk get() = File(app.getExternalFilesDir(null), "lldpg/" + app.getString(R.string.app_name) + ".apk")

    /** Launches with the stand-in offering [version] and waits for its answer to the version check. */
    private fun launchOffering(version: String): LoginKt {
        server.setConfig("version", version)
        MyApplication.app_detail = ""
        return launch().also { waitFor("the version answer") { MyApplication.app_detail.isNotEmpty() } }
    }

    /** Answers the update offer on top of the screen with [button]. */
    private fun answerOffer(button: Int) {
        val offer = ShadowDialog.getLatestDialog() as CustomDialog
        assertTrue(offer.isShowing)
        assertEquals("有新的APP版本，请您更新!", shadowOf(offer).message.toString())
        offer.getButton(button).performClick()
        idle()
    }

    /** FileProvider keeps the storage roots of the first test in a static cache; each test has its own folder. */
    @Before
    fun forgetFileProviderRoots() {
        FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.let { (it.get(null) as MutableMap<*, *>).clear() }
    }

    /** Puts a file where the download folder should be, so the APK cannot be stored. */
    private fun blockStorage() = apk.parentFile!!.run { deleteRecursively(); parentFile!!.mkdirs(); writeText("") }

    private fun dialogText(id: Int) = ShadowDialog.getShownDialogs().mapNotNull { it.findViewById<TextView>(id) }.last().text.toString()

    /** Waits for the installer; the app asks for the storage permissions on the way, and the user grants them. */
    private fun installer(login: LoginKt): Intent {
        var asked = false
        var install: Intent? = null
        waitFor("the installer") {
            generateSequence { shadowOf(login).nextStartedActivity }.forEach {
                if (it.action != PackageManager.ACTION_REQUEST_PERMISSIONS) install = it
                else {
                    asked = true
                    shadowOf(app).grantPermissions(*it.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES)!!)
                }
            }
            install != null
        }
        assertTrue("the app did not ask for the storage permission", asked)
        return install!!
    }

    @Test
    fun newerVersionIsDownloadedAndHandedToTheInstaller() {
        val login = launchOffering("2")
        answerOffer(DialogInterface.BUTTON_POSITIVE)
        val install = installer(login)
        assertEquals(Intent.ACTION_VIEW, install.action)
        assertEquals("application/vnd.android.package-archive", install.type)
        assertEquals("com.ixrebex.drinkretail.fileprovider", install.data!!.authority)
        assertEquals("/external_files/lldpg/" + apk.name, install.data!!.path) // the app's own folder: <external-files-path name="external_files" path="."/>
        assertEquals(256 * 1024L, apk.length())
        assertEquals("100%", dialogText(R.id.update_progress_number))
        assertFalse(login.isFinishing)
    }

    @Test
    fun failedDownloadIsRetried() {
        val login = launchOffering("2")
        blockStorage()
        answerOffer(DialogInterface.BUTTON_POSITIVE)
        waitForToast("获取更新文件失败!")
        apk.parentFile!!.delete()
        dialog().tap(R.id.dialog_restartUpdate)
        assertEquals(apk.name, installer(login).data!!.lastPathSegment)
        assertEquals(256 * 1024L, apk.length())
    }

    @Test
    fun declinedOrAbandonedUpdateClosesTheApp() {
        val login = launchOffering("2")
        answerOffer(DialogInterface.BUTTON_NEGATIVE)
        assertTrue(login.isFinishing)

        val again = launchOffering("2")
        blockStorage()
        answerOffer(DialogInterface.BUTTON_POSITIVE)
        waitFor("the error dialog") { ShadowDialog.getLatestDialog()!!.findViewById<TextView>(R.id.dialog_cancleUpdate) != null }
        assertFalse(again.isFinishing)
        dialog().tap(R.id.dialog_cancleUpdate)
        assertTrue(again.isFinishing)
    }

    @Test
    fun versionNotAboveTheAppsShowsNothing() {
        val login = launchOffering("1")
        idle()
        assertFalse(ShadowDialog.getShownDialogs().any { it is CustomDialog })
        assertFalse(login.isFinishing)
    }
}
