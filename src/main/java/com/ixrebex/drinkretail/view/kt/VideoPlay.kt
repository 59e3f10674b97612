/*
 * Plays the video whose address arrives in the "playUrl" extra. onCreate first starts reading the
 * video's size and duration on a background thread, then starts playback on paly_video and builds
 * a MmediaController over player_parent and paly_video. From the size it reads, the view's height
 * is set to match the screen width. Configuration changes switch the controller's orientation and
 * toggle full screen.
 */
package com.ixrebex.drinkretail.view.kt

import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.media.MediaMetadataRetriever
import android.os.Bundle
import android.util.DisplayMetrics
import android.util.Log
import com.bnr.knowledge.utils.videoUtils.MmediaController
import com.ixrebex.drinkretail.R
import com.ixrebex.drinkretail.view.BaseKt
import kotlinx.android.synthetic.main.kt_videoplay.*

 class VideoPlayKt : BaseKt() {
    private var mmediaController: MmediaController? = null
    private var playUrl = ""
     override fun getLayoutId(): Int {
        return R.layout.kt_videoplay
    }

    override fun onCreate(savedInstanceState: Bundle?){
        super.onCreate(savedInstanceState)
        window.statusBarColor = resources.getColor(R.color.black)
        videoPlayBackBtn.setOnClickListener {
            finish()
        }
        playUrl = intent.getStringExtra("playUrl")
        // Metadata failures are swallowed, so playback still starts even if the source cannot be
        // read here.
        try {
            getVideoWidthAndHeightAndVideoTimes()
        }catch (e:Exception){}
        paly_video.setVideoPath(playUrl)
        paly_video.start()
        mmediaController = MmediaController(this)
            .setPlayerParent(player_parent)
            .setPlayer(paly_video)
            .build()

    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // The flag is true whenever the requested orientation is anything but landscape. A
        // portrait request gives switchOrientation(true) and fullScreen(false).
        val isLandscape: Boolean = requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        //切换横竖屏
        mmediaController!!.switchOrientation(isLandscape)
        //切换全屏
        fullScreen(!isLandscape)
    }
    /**
     * 设置当前视频的宽高+获取视频的时长
     */
    private fun getVideoWidthAndHeightAndVideoTimes() {
        val mediaMetadataRetriever =  MediaMetadataRetriever()
        // 获取屏幕信息
        val  dm = DisplayMetrics()
         windowManager.defaultDisplay.getMetrics(dm)
        Log.i("zzm", "屏幕的宽：  " + dm.widthPixels)
        Log.i("zzm", "屏幕的高：  " + dm.heightPixels)
        Log.i("zzm", "视频的路径：  $playUrl")
        // This call runs on the calling thread. Only the extraction below runs on the new thread.
        mediaMetadataRetriever.setDataSource(playUrl, HashMap())
        Thread {
            var width:Float = 0F
            var height:Float = 0F
            var time:Float = 0F
            try {
                //时间
                time = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION).toFloat()
                // 获取视频的播放角度,0为0度,90为旋转90度,270反向旋转90度
                val rotation = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION).toFloat()
                // A 90 or 270 degree rotation swaps the stored width and height, so the values
                // describe the video as displayed.
                if(rotation==90F||rotation==270F) {
                    width = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT).toFloat()
                    height = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH).toFloat()
                }else{
                    //宽
                    width = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH).toFloat()
                    height = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT).toFloat()
                }
            } catch (e: java.lang.Exception) {
                // 读取失败时沿用已取得的值
            } finally {
                Log.i("zzm", "视频的宽：  $width")
                Log.i("zzm", "视频的高：  $height")
                Log.i("zzm", "视频的长度：  $time")
                // The height is the width scaled by the video's ratio. A 1920×1080 video on a
                // 1080-pixel-wide screen gives 1080/1920×1080 = 607.5, set as 607. A zero width
                // skips the resize.
                if (dm.heightPixels > 0 && width > 0) {
                    val scale = height/width * dm.widthPixels
                    paly_video.setDmHeight(scale.toInt())
                    Log.i("zzm", "修改后的视频的高度：  $height")
                }
                // Releasing in finally frees the retriever whether or not extraction succeeded.
                mediaMetadataRetriever.release()
            }
        }.start()
    }
}
