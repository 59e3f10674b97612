/*
 * Writes tagged log lines to Logcat and to a separate file for each day on external storage.
 * getInstance creates today's file and its folder if needed, then opens the shared static stream
 * fos in append mode. writeEvent adds one timestamped line to fos and closes it in its finally
 * block. Since every write closes the stream, getInstance must run again before each writeEvent
 * for the line to reach the file.
 */
package com.ixrebex.drinkretail.utils.log;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LogUtils {

    public static LogUtils logs;

    public static boolean isDebug = true;// 是否开启日志输出

    // 打开当天的日志文件(追加写入)
    public static synchronized LogUtils getInstance() {
        String today = formatter.format(new Date());
        // Each calendar day gets its own file, daily-yyyy-MM-dd.log, under lldpg.
        String filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/lldpg/daily-" + today + ".log";

        try {
            file = new File(filePath);
            file.getParentFile().mkdirs();
            if (!file.exists()) {
                file.createNewFile();
            }
            // Opens the file in append mode on every call, closing the one opened before. If
            // opening fails, fos keeps its previous, closed value.
            if (fos != null) {
                fos.close();
            }
            fos = new FileOutputStream(file, true);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // The instance is created once, but the file is reopened on every call, so a change of day
        // is picked up by the next getInstance.
        if (logs == null) {
            logs = new LogUtils();
        }
        return logs;
    }

    public static String TIRE_TAG = "1";

    public static String PHY_TAG = "2";

    public static String STATE_TAG = "3";

    public static FileOutputStream fos;
    public static File file;
    private static DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");

    public void writeEvent(String tag,String content) {

        // Logcat always gets the message, even when isDebug is false or the file is not open.
        Log.d(tag, content);
        if (!isDebug) {// 未开启Debug
            return;
        }
        if (fos == null) {
            return;
        }
        try {
            SimpleDateFormat formatter1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date curDate = new Date(System.currentTimeMillis());
            String str = formatter1.format(curDate);
            // Each line reads timestamp|tag|content and ends with a bare carriage return, so a
            // STATE_TAG event gives "yyyy-MM-dd HH:mm:ss|3|content".
            str = str + "|" + tag+"|" + content + "\r";

            fos.write((str).getBytes());
            fos.flush();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }
}
