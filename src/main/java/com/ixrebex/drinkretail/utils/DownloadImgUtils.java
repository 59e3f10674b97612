/*
 * Downloads an image from a URL on a background thread, saves it as a JPEG under DCIM/Camera on
 * external storage, and toasts the outcome. donwloadImg stores the context and URL in static
 * fields and starts a thread running saveFileRunnable, which fetches and decodes the image, calls
 * saveFile, records a result message, and posts to messageHandler to show it. All fields are
 * static and shared by every call.
 */
package com.ixrebex.drinkretail.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.ixrebex.drinkretail.R;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

//文件图片下载保存
public class DownloadImgUtils {
    private static ProgressDialog mSaveDialog ;

    private static Bitmap mBitmap;
    private static Context context;
    private static String filePath;
    private static final String TAG = "PictureActivity";

    private static String mSaveMessage = "保存图片失败！";

    /**
     * The context is kept for the toast and for saveFile, so it must stay usable until the thread
     * finishes.
     */
    public static void donwloadImg(Context mthis , String url){
        context = mthis;
        filePath = url;
        Thread thread = new Thread(saveFileRunnable);
        thread.start();
    }

    /**
     * Runs off the calling thread because opening the URL is network I/O.
     */
    private static Runnable saveFileRunnable = new Runnable(){
        @Override
        public void run() {
            try {
                // When this check skips the download, mBitmap stays null. Then, or when decodeStream
                // returns null, compress throws and the failure message is set.
                mBitmap = null;
                if(!StringUtils.INSTANCE.isNUll(filePath)) {
                    InputStream is = new URL(filePath).openStream();
                    mBitmap = BitmapFactory.decodeStream(is);
                    is.close();
                }
                saveFile(mBitmap);
                // Reached only if saveFile returns without throwing, so success is reported only
                // after the file is written.
                mSaveMessage = "图片保存成功！";
            } catch (IOException e) {
                mSaveMessage = "图片保存失败！";
                e.printStackTrace();
            } catch (Exception e) {
                mSaveMessage = "图片保存失败！";
                e.printStackTrace();
            }
            // Sent after success and after any caught exception, so the user sees a toast in both
            // cases.
            messageHandler.sendMessage(messageHandler.obtainMessage());
        }
    };

    //用于发送下载完图片完成的消息
    private static Handler messageHandler = new Handler() {

        // A no-argument Handler binds to the Looper of the thread that initialized this class, so
        // the toast runs there rather than on the download thread.
        @Override
        public void handleMessage(Message msg) {
            Log.d(TAG, mSaveMessage);
            ToastUtil.INSTANCE.ToastCenter(context, mSaveMessage);
        }
    };

    /**
     * 保存文件
     */
    public static void saveFile(Bitmap bm) throws IOException {
        File dirFile = new File(Environment.getExternalStorageDirectory().getPath() + "/DCIM/Camera/");   //目录转化成文件夹
        if (!dirFile.exists()) {              //如果不存在，那就建立这个文件夹
            dirFile.mkdirs();
        }//文件夹有啦，就可以保存图片啦
        // Names join the app name and the formatted current date-time, so two saves within the
        // same formatted time target the same file.
        String myJpgPath = context.getResources().getString(R.string.app_name) + DateUtils.Companion.getFormatedDateTime() + ".jpg";
        File myCaptureFile = new File(Environment.getExternalStorageDirectory().getPath() + "/DCIM/Camera/" +myJpgPath);   //图片文件

        //获取文件的输出流对象
        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));
        // The finally closes the stream even when compress throws, for example when bm is null.
        try {
            //压缩图片
            bm.compress(Bitmap.CompressFormat.JPEG, 80, bos);

            //刷新输出流
            bos.flush();
        } finally {
            //关闭输出流
            bos.close();
        }

        // 最后通知图库更新
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        // The media-scanner broadcast lets the gallery index the new file; it runs only after the
        // stream closed without error.
        intent.setData(Uri.fromFile(myCaptureFile));
        context.sendBroadcast(intent);

    }

}
