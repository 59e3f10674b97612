package com.ixrebex.drinkretail.utils

import android.os.Environment

object Constant {
    var DEBUG = true
    var UPLOAD_VERSION = false

    /**
     * 基本目录路径
     */
    const val BASE_PATH = "gan/"

    /**
     * BASE_PATH is declared above: Kotlin refuses to read it in an initializer that comes before it.
     */
    val SD_CARD = Environment.getExternalStorageDirectory().absolutePath + "/" + BASE_PATH
    val DOWNLOAD_APK = SD_CARD + "download/apk/"
    /**
     * No trailing slash, so the derived paths below start with "/".
     */
    val CACHE_DIR = Environment.getExternalStorageDirectory().absolutePath + "/mio"

    /**
     * 视频缓存路径
     */
    val VIDEO_CACHE = "$CACHE_DIR/cache/video/"

    /**
     * 图片缓存路径
     */
    val IMAGE_CACHE = "$CACHE_DIR/cache/image/"

    /**
     * 下载路径
     */
    val DOWNLOAD_FILE = "$CACHE_DIR/download/"


    /**
     * 图片缓存路径
     */
    const val BASE_IMAGE_CACHE = BASE_PATH + "cache/images/"

    //微信APPID
    var wx_appid = "YOUR_WX_APP_ID"

    const val TOAST = true

}
