/*
 * Offers an app update and, on confirmation, downloads the APK over HTTP on a worker thread into
 * the app's external files folder, then opens the system installer. The worker writes progress
 * into shared fields and posts message codes to a Handler on the main looper. That Handler
 * refreshes the progress dialog, starts installation when the download finishes, or shows a
 * cancel/retry dialog when it fails. The constructor must create the Handler before any download
 * starts, because the worker only posts to mHandler.
 */
package com.ixrebex.drinkretail.utils.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.ixrebex.drinkretail.MyApplication;
import com.ixrebex.drinkretail.R;
import com.ixrebex.drinkretail.utils.CustomDialog;
import com.ixrebex.drinkretail.utils.NetWorkConnectedUtils;
import com.ixrebex.drinkretail.utils.PermisstionUtils;
import com.ixrebex.drinkretail.utils.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;

public class UpdateAppDialog {
    /**
     * 是否取消更新
     */
    private boolean cancelFlag = false;
    /**
     * Set by updateApk and read again by each download attempt, so a retry fetches the same URL.
     */
    private String apkUrl;
    /**
     * Built lazily on the first download and reused by retries, so a retry updates the same
     * progress views instead of stacking new dialogs; installAPK dismisses it.
     */
    private Dialog updateDialog;
    /* 下载包安装路径 */
    private String saveFileName;
    /* 进度条与通知UI刷新的handler和msg常量 */
    private ProgressBar mProgress;
    private TextView progressTv;
    private TextView updateSizeTV;
    /**
     * Message codes that the worker posts and createHandler dispatches; DOWNLOADED and
     * DOWNLOAD_FAILED follow below.
     */
    private static final int DOWNLOADING = 1;
    /**
     * 更新描述
     */
    private String updateDescription = "更新描述";

    private static final int DOWNLOADED = 2;
    private static final int DOWNLOAD_FAILED = 3;
    /**
     * Bound to the main looper so handleMessage can touch views posted from the download thread.
     */
    private Handler mHandler;
    private Context context;
    private LayoutInflater inflater;
    private String appName;

    /**
     * 是否强制更新
     */
    private boolean forceUpdate = true;

    private String updateSize;
    private String currentUpdateSize;//已下载大小

    /**
     * The context must be non-null here, because createHandler asks it for its main looper.
     */
    public UpdateAppDialog(Context mContext) {
        this.context = mContext;

        createHandler();
    }


    /**
     * When true, declining the update or giving up after a failure finishes the activity through
     * MyApplication.
     */
    boolean finalIsExit = false;
    /**
     * Whole percentage from 0 to 100, written by the worker and read by the Handler.
     */
    private int progress;

    /**
     * Replaces the constructor's context and creates the inflater that downloadAPK and the failure
     * dialog need, so this must run before any download.
     */
    public void updateApk(final String apkUrl, String isExit, String appName, final Context context, String versionInfoStr) {
        this.apkUrl = apkUrl;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.appName = appName;
        // Only the exact string "true" forces exit; a null isExit throws here before any dialog is
        // shown.
        finalIsExit = isExit.equals("true");
        CustomDialog.Builder builder = new CustomDialog.Builder(context);
        builder.setMessage("", "");
        builder.setTitle("提示");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                downloadAPK(context);
            }
        });

        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (finalIsExit) {
                    MyApplication.Companion.getInstance().finishActivity();
                }
            }
        });
        builder.createInfoDialog("有新的APP版本，请您更新!").show();

    }


    /**
     * 下载apk
     */
    private void downloadAPK(final Context context) {
        // Only the first attempt inflates the layout and looks up the three progress views the
        // Handler writes to.
        if (updateDialog == null) {
            updateDialog = new AlertDialog.Builder(context).create();
            View view = inflater.inflate(R.layout.update_downloaddialog_layout, null);

            mProgress = view.findViewById(R.id.update_progress);
            progressTv = view.findViewById(R.id.update_progress_number);
            updateSizeTV = view.findViewById(R.id.update_progress_size);
            updateDialog.setCancelable(false);
            updateDialog.show();
            updateDialog.getWindow().setContentView(view);
            updateDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }

        /*创建线程下载更新文件*/
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    URL url = new URL(apkUrl);
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.connect();
                    // The reported total, or -1 when the server sends no length; it is the base
                    // for both the percentage and the MB figures.
                    int length = conn.getContentLength();
                    InputStream is = conn.getInputStream();
                    // The cast requires an Activity context; any other context throws, and the
                    // catch below reports it as a failed download.
                    PermisstionUtils.getExternalStorage((Activity) context);
                    // The app's own folder: other apps can't replace the package before it is installed.
                    String path = context.getExternalFilesDir(null).getAbsolutePath() + "/lldpg/";
                    File file = new File(path);
                    if (!file.exists()) {
                        file.mkdirs();
                    }

                    // A fixed name per appName, so each attempt overwrites the previous file,
                    // because FileOutputStream truncates it.
                    saveFileName = file.getPath().toString() + "/" + appName + ".apk";
                    File ApkFile = new File(saveFileName);
                    FileOutputStream fos = new FileOutputStream(ApkFile);

                    int count = 0;
                    byte buf[] = new byte[1024];
                    int numRead = 0;

                    // read returns -1 at end of stream, and Math.max keeps that from lowering
                    // count. For a 2,097,152-byte file with 1,048,576 bytes read, progress is 50,
                    // updateSize is "2.00" and currentUpdate is 2/100*50 = 1.0, which gives
                    // "1.00".
                    do {
                        numRead = is.read(buf);
                        count += Math.max(numRead, 0);
                        progress = (int) (((float) count / length) * 100);
                        // 通知UI更新
                        DecimalFormat format = new DecimalFormat("#.00");
                        updateSize = format.format((double) length / 1024 / 1024);
                        double currentUpdate = (double) length / 1024 / 1024 / 100 * progress;
                        currentUpdateSize = format.format(currentUpdate);
                        // "#.00" drops the leading zero, so 0.5 formats as ".50"; the prefix turns
                        // it into "0.50".
                        if (currentUpdate < 1) {
                            currentUpdateSize = "0" + currentUpdateSize;
                        }

                        // Posted once per 1024-byte chunk and once more on the final read, so the
                        // bar shows its last value before DOWNLOADED arrives.
                        mHandler.sendEmptyMessage(DOWNLOADING);
                        if (numRead <= 0) {
                            // 发送完成消息
                            mHandler.sendEmptyMessage(DOWNLOADED);
                            break;// 下载完成
                        }
                        fos.write(buf, 0, numRead);
                    } while (!cancelFlag);// 取消标志置位时停止下载.
                    fos.close();
                    is.close();

                } catch (Exception e) {
                    // 发送失败消息
                    mHandler.sendEmptyMessage(DOWNLOAD_FAILED);
                    e.printStackTrace();
                }
            }
        }).start();
    }

    private void createHandler() {
        mHandler = new Handler(context.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case DOWNLOADING:
                        // Reads the worker's latest shared values when the message is handled,
                        // which may come from a later chunk than the one that posted it.
                        progressTv.setText(progress + "%");
                        updateSizeTV.setText(currentUpdateSize + "MB / " + updateSize + "MB");
                        mProgress.setProgress(progress);
                        break;
                    case DOWNLOADED:
                        installAPK();
                        break;
                    case DOWNLOAD_FAILED:
                        String message = "获取更新文件失败!";

                        // A network type of 0 is taken as "no connection" and picks the more
                        // specific toast.
                        if (NetWorkConnectedUtils.getNetworkType(context) == 0) {
                            message = "网络断开，请稍候再试!";
                        }

                        ToastUtil.INSTANCE.ToastCenter(context, message);
                        // Each failure builds a new non-cancelable dialog; the progress dialog
                        // stays open behind it until the user cancels or the download finishes.
                        final Dialog failedDialog = new AlertDialog.Builder(context).create();
                        RelativeLayout reLayout = (RelativeLayout) inflater.inflate(R.layout.update_dowmloaderror_layout, null);
                        failedDialog.setCancelable(false);
                        failedDialog.show();
                        failedDialog.getWindow().setContentView(reLayout);
                        failedDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                        TextView canceUpdate = reLayout.findViewById(R.id.dialog_cancleUpdate);
                        TextView reUpdate = reLayout.findViewById(R.id.dialog_restartUpdate);
                        canceUpdate.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                failedDialog.dismiss();
                                if (updateDialog != null) {
                                    updateDialog.dismiss();

                                }
                                if (finalIsExit) {
                                    MyApplication.Companion.getInstance().finishActivity();
                                }
                            }
                        });
                        reUpdate.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                failedDialog.dismiss();
                                // Retry starts a new worker that reuses the existing progress
                                // dialog and overwrites the same file.
                                downloadAPK(context);
                            }
                        });
                        break;
                }
            }
        };
    }

    /**
     * Called by the Handler once the download is done; it returns silently if the saved file is
     * missing and leaves the progress dialog open.
     */
    public void installAPK() {
        File appFile = new File(saveFileName);
        if (!appFile.exists()) {
            return;
        }
        updateDialog.dismiss();
        // 跳转到新版本应用安装页面
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Uri apkUri = FileProvider.getUriForFile(context, "com.ixrebex.drinkretail.fileprovider", appFile);
            Intent install = new Intent(Intent.ACTION_VIEW);
            // NEW_TASK lets startActivity work even when the stored context is not an Activity.
            install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Lets the installer read the content URI without holding storage permission itself.
            install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            install.setDataAndType(apkUri, "application/vnd.android.package-archive");
            context.startActivity(install);
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Before Android N the installer accepts a plain file URI to the saved package.
            intent.setDataAndType(Uri.parse("file://" + appFile.toString()), "application/vnd.android.package-archive");
            context.startActivity(intent);
        }
    }

}
