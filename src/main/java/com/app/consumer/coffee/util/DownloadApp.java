/*
 * Shows the update prompt, downloads the new apk on a background thread and hands it to the system
 * installer. DownloadDialog leads to download, which shows progressDialog and starts the thread.
 * The thread posts every dialog change through handler, and only a complete download reaches
 * install. The url is read from preferences at download time, so it has to be stored under
 * C.AppUrl before the user confirms.
 */
package com.app.consumer.coffee.util;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.widget.Toast;

import com.app.consumer.coffee.config.C;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 版本更新. DownloadDialog offers the new version; confirming downloads the apk stored under
 * C.AppUrl into the app's own storage with a progress dialog, then opens the installer.
 */
public class DownloadApp {

    private Context context;
    private ProgressDialog progressDialog;
    /**
     * Bound to the main looper so the download thread can update and dismiss progressDialog, which
     * may only be touched on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    public DownloadApp(Context context) {
        this.context = context;
    }

    /**
     * 显示更新提示
     * @param version 新版本号
     * @param content 更新内容
     * @param must true时必须更新, 弹框不能取消
     */
    public void DownloadDialog(final String version, String content, boolean must) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("发现新版本 " + version);
        // An empty content falls back to a default question.
        builder.setMessage("".equals(content) ? "是否下载并安装新版本?" : content);
        // With must set, the dialog cannot be cancelled and gets no negative button, so 立即更新 is
        // the only way out.
        builder.setCancelable(!must);
        builder.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                download(version);
            }
        });
        if (!must) {
            builder.setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }
        builder.show();
    }

    /** 下载安装包, 显示进度 */
    private void download(String version) {
        final String url = ToolSharePerference.getStringData(context, C.fileconfig, C.AppUrl);
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        // getExternalFilesDir returns null when shared storage is unavailable, and the internal
        // files dir is used then.
        if (dir == null) {
            dir = context.getFilesDir();
        }
        // The version is part of the file name, e.g. coffee_2.1.apk for "2.1".
        final File apk = new File(dir, "coffee_" + version + ".apk");

        progressDialog = new ProgressDialog(context);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setTitle("正在下载");
        progressDialog.setMax(100);
        progressDialog.setCancelable(false);
        progressDialog.show();

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(15000);
                    conn.setReadTimeout(15000);
                    // A non-200 status is turned into an exception so it takes the same failure
                    // path as a network error.
                    if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        throw new java.io.IOException("HTTP " + conn.getResponseCode());
                    }
                    // This is -1 when no length is sent; progress is then never updated.
                    long total = conn.getContentLength();
                    InputStream in = conn.getInputStream();
                    OutputStream out = new FileOutputStream(apk);
                    byte[] buf = new byte[8192];
                    long done = 0;
                    int len;
                    while ((len = in.read(buf)) != -1) {
                        out.write(buf, 0, len);
                        done += len;
                        if (total > 0) {
                            // Multiplying before dividing keeps the percentage from truncating to
                            // 0: 512000 of 1024000 bytes gives 50.
                            final int progress = (int) (done * 100 / total);
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    progressDialog.setProgress(progress);
                                }
                            });
                        }
                    }
                    out.close();
                    in.close();
                    conn.disconnect();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog.dismiss();
                            install(apk);
                        }
                    });
                } catch (Exception e) {
                    Log.i("DownloadApp", "" + e.toString());
                    // The partial file is removed so it is not left behind.
                    apk.delete();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog.dismiss();
                            MyToast.showToast(context, "下载失败", Toast.LENGTH_SHORT);
                        }
                    });
                }
            }
        }).start();
    }

    /** 打开安装界面 */
    private void install(File apk) {
        // The authority must match a FileProvider declared for this app whose paths include the
        // download directory, or getUriForFile throws.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apk);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // NEW_TASK lets a non-Activity context start the installer, and the read grant lets the
        // installer open the content URI.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }
}
