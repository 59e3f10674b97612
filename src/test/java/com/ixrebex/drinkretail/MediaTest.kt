/*
 * Checks media screens and helpers against the test server, one independent test each. The picture
 * viewer must load an image into its PhotoView. The video player must get its URL and start,
 * setting the full-screen window flag in landscape and clearing it in portrait. DownloadImgUtils
 * must save a web image as a new file in the camera folder. LogUtils must append a line to today's
 * log file.
 */
package com.ixrebex.drinkretail

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Environment
import android.view.WindowManager
import android.widget.VideoView
import com.ixrebex.drinkretail.utils.DownloadImgUtils
import com.ixrebex.drinkretail.utils.log.LogUtils
import com.ixrebex.drinkretail.view.kt.PictureKt
import com.ixrebex.drinkretail.view.kt.VideoPlayKt
import com.itheima.library.PhotoView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date

class MediaTest : AppTest() {

    @Test
    fun pictureShowsTheImage() {
        val url = server.baseUrl() + "/data/images/goods1.png"
        val picture = Robolectric.buildActivity(PictureKt::class.java, Intent(app, PictureKt::class.java).putExtra("imgPath", url)).setup().get()
        val photo = picture.view<PhotoView>(R.id.pictureImg)
        // The wait is the assertion: the test passes once a drawable is set and fails if none
        // arrives.
        waitFor("the image") { photo.drawable != null }
    }

    @Test
    fun videoPlaysAndGoesFullScreenInLandscape() {
        val url = server.baseUrl() + "/data/video/promo.mp4"
        val controller = Robolectric.buildActivity(VideoPlayKt::class.java, Intent(app, VideoPlayKt::class.java).putExtra("playUrl", url)).setup()
        val video = controller.get()
        val player = video.view<VideoView>(R.id.paly_video)
        assertEquals(url, shadowOf(player).videoPath)
        // Playback has started as soon as the activity is set up, without any tap.
        assertEquals(org.robolectric.shadows.ShadowVideoView.START, shadowOf(player).currentVideoState)

        video.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE // what the controller's full-screen button asks for
        controller.configurationChange(Configuration(video.resources.configuration).apply { orientation = Configuration.ORIENTATION_LANDSCAPE })
        // The full-screen flag is checked after each orientation change: set in landscape, cleared
        // again in portrait.
        assertTrue(video.window.attributes.flags and WindowManager.LayoutParams.FLAG_FULLSCREEN != 0)
        video.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        controller.configurationChange(Configuration(video.resources.configuration).apply { orientation = Configuration.ORIENTATION_PORTRAIT })
        assertTrue(video.window.attributes.flags and WindowManager.LayoutParams.FLAG_FULLSCREEN == 0)
    }

    @Test
    fun webImageIsSavedToTheGallery() {
        File(Environment.getExternalStorageDirectory(), "DCIM").mkdirs() // the gallery folder of every phone
        val camera = File(Environment.getExternalStorageDirectory(), "DCIM/Camera")
        // Files present before the save are remembered, so the new one is found by set difference
        // even if the folder already holds images.
        val before = camera.listFiles().orEmpty().toSet()
        DownloadImgUtils.donwloadImg(app, server.baseUrl() + "/data/images/poster1.png")
        waitForToast("图片保存成功！")
        // single() fails if no file or more than one file appeared.
        val saved = (camera.listFiles()!!.toSet() - before).single()
        assertTrue(saved.name.startsWith("酒品零售") && saved.length() > 0)
    }

    @Test
    fun logLinesGoToTheDailyLogFile() {
        LogUtils.getInstance().writeEvent(LogUtils.STATE_TAG, "订单已同步")
        // The file name is built from today's date in yyyy-MM-dd form, so the line must land in
        // today's file.
        val file = File(Environment.getExternalStorageDirectory(), "lldpg/daily-" + SimpleDateFormat("yyyy-MM-dd").format(Date()) + ".log")
        // Only the tail is checked: the tag field, the message and the carriage return ending the
        // line; the prefix before it is not.
        assertTrue(file.readText().endsWith("|3|订单已同步\r"))
    }
}
