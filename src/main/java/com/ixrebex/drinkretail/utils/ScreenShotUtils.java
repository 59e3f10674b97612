/*
 * Captures the current activity window through the decor view's drawing cache and writes it into
 * DCIM/Camera, named from the app name and date-time. It then asks the media scanner to index the
 * file, and returns whether compression succeeded.
 */
package com.ixrebex.drinkretail.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import com.ixrebex.drinkretail.R;

import java.io.File;
import java.io.FileOutputStream;

//文件截屏保存
public class ScreenShotUtils {

    /**
     * 截屏保存
     *
     * @return 是否保存成功
     */
    public static boolean shotScreen(Activity activity) {
        String dir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/DCIM/Camera/";
        File fileDir = new File(dir);
        if (!fileDir.exists())
            fileDir.mkdirs();
        String path = activity.getResources().getString(R.string.app_name) + DateUtils.Companion.getFormatedDateTime() + ".jpg";
        File file = new File(fileDir, path);
        //开启绘图缓存
        View view = activity.getWindow().getDecorView();
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        // getDrawingCache can return null, for example when the view has no size; compress then
        // throws and the catch returns false.
        Bitmap bitmap = view.getDrawingCache();
        try (FileOutputStream fos = new FileOutputStream(file)) {
            // For PNG the quality value 80 is ignored, since the format is lossless.
            boolean over = bitmap.compress(Bitmap.CompressFormat.PNG, 80, fos);
            fos.flush();
            fos.close();
            //图库添加我们的图片
            Uri uri = Uri.fromFile(file);
            activity.getApplicationContext()
                    .sendBroadcast(new Intent(
                                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                    uri
                            )
                    );
            // The scan broadcast has already been sent by this point, so the file is indexed even
            // when compress reported failure.
            if (over) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return false;
    }
}
