/*
 * Shows a non-cancelable forced-update prompt and, once it is confirmed, swaps it for a horizontal
 * progress dialog while a background thread downloads the file. The file goes to saveUrl, or to
 * external storage as version plus ".apk" when saveUrl is empty. The worker thread reports to
 * mhandler on the main looper with codes -1 (error), 0 (start), 1 (progress) and 2 (done), and the
 * handler updates mpDialog and starts the install. fileSize and downLoadFileSize are written by
 * the worker and read by the handler. show must run first because it sets saveUrl, context and
 * version.
 */
package com.sybedex.mylibrary.dialog;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.sybedex.mylibrary.R;
import com.sybedex.mylibrary.utils.WfAppUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadVersionDialog {
    private int fileSize;
    private int downLoadFileSize;
    private ProgressDialog mpDialog;
    private String saveUrl,version;
    /**
     * Static, so every instance shares the most recently shown prompt, which the handler makes
     * cancelable on completion.
     */
    public static AlertDialog dialog;
    private TextView tv_version;
    private Context context;

    public  void show(final Context context, final String downloadUrl, String saveUrl, final String version) {
        this.saveUrl = saveUrl;
        this.context = context;
        this.version = version;
        // An empty saveUrl means the default path is used, so no directory is created.
        if (!"".equals(saveUrl)) {
            creatFile();
        }
        dialog = new AlertDialog.Builder(context).create();
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.dlversiondialog);
        dialog.setCancelable(false);
        Button btn_yes = window.findViewById(R.id.check_yes);
        tv_version = window.findViewById(R.id.tv_version);
        tv_version.setText("APP有新版本V"+version+"\n（该版本需强制更新）");
       btn_yes.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                mpDialog = new ProgressDialog(context);
                mpDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                mpDialog.setIndeterminate(false);//设置进度条是否为不明确
                mpDialog.setCancelable(false);//设置进度条是否可以按退回键取消
                mpDialog.setProgress(0);
                mpDialog.incrementProgressBy(1);
                mpDialog.show();
                // The download starts only after mpDialog exists and is shown, because the
                // handler's messages all touch mpDialog.
                downLoadFile(context, downloadUrl, version);
            }
        });
    }

    private void creatFile() {
        // Takes the parent directory from the last '/', for example "/sdcard/app/new.apk" gives
        // "/sdcard/app", so saveUrl must contain a '/'.
        final File file = new File(saveUrl.substring(0, saveUrl.lastIndexOf("/")));
        new Thread(new Runnable() {
            public void run() {
                //创建文件
                if (!file.exists()) {
                    file.mkdirs();//创建文件夹
                }
            }
        }).start();
    }

    // 定义一个Handle对象，实现UI跟新.
    private final Handler mhandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (!Thread.currentThread().isInterrupted()) {// 是否中断
                Log.i("msg what", String.valueOf(msg.what));
                switch (msg.what) {
                    case -1:
                        String error = msg.getData().getString("error");
                        mpDialog.setMessage(error);
                        break;
                    case 0:
                        mpDialog.setMax(100);
                        break;
                    case 1:
                        // getContentLength gives -1 when the server sends no length, so the bar
                        // then stays where it was.
                        if (fileSize > 0) {// 未给出文件大小时不计算进度
                            // Multiplying by 100L keeps the product from overflowing int for files
                            // above about 21 MB. For example, 512000 of 1024000 bytes gives
                            // 51200000 / 1024000 = 50.
                            int result = (int) (downLoadFileSize * 100L / fileSize);// 计算进度
                            mpDialog.setProgress(result);
                        }
                        break;
                    case 2:
                        dialog.setCancelable(true);
                        // 下载完毕后，调用系统的安装方法
                        if("".equals(saveUrl)){
                            WfAppUtil.installApk(context,new File(Environment.getExternalStorageDirectory()+"/"+version+".apk"));
                        }else{
                            WfAppUtil.installApk(context,new File(saveUrl));
                        }
                        mpDialog.cancel();
                        break;
                    default:
                        break;
                }
            }
            super.handleMessage(msg);
        }
    };

    /**
     * @param context
     * @param path 下载地址
     * @param version 版本名称
     */
    public void downLoadFile(final Context context, final String path, final String version) {
        new Thread() {
            public void run() {
                try {
                    URL url = new URL(path);
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    InputStream in = conn.getInputStream();
                    // May be -1 when the length is unknown; case 1 in the handler checks for this.
                    fileSize = conn.getContentLength();// 根据响应获取文件大小

                    /**
                     * 先判断有没有自定义保存地址，如果没有，就默认保存为"/"+version+".apk"
                     */
                    File apkFile ;
                    if("".equals(saveUrl)){
                        apkFile=new File(Environment.getExternalStorageDirectory()+"/"+version+".apk");
                    }else{
                        apkFile = new File(saveUrl);
                    }
                    // Opening the stream replaces any existing file at that path.
                    FileOutputStream out = new FileOutputStream(apkFile);
                    byte[] buffer = new byte[1024];
                    // Reset before the first read so that a repeated download starts its progress
                    // from zero.
                    downLoadFileSize = 0;
                    sendMsg(0);
                    int count;
                    while (((count = in.read(buffer)) != -1)) {
                        out.write(buffer, 0, count);
                        downLoadFileSize += count;
                        // Sends one progress message for each chunk read, and each chunk is at
                        // most 1024 bytes.
                        sendMsg(1);
                    }
                    in.close();
                    out.close();
                } catch (Exception e) {
                    // 下载失败时显示错误，不安装
                    Message msg = new Message();
                    msg.what = -1;
                    msg.getData().putString("error", "下载失败：" + e.toString());
                    mhandler.sendMessage(msg);
                    // Returning here skips sendMsg(2), so a failed download shows its error and
                    // never installs.
                    return;
                }
                sendMsg(2);
            }
        }.start();
    }

    public void sendMsg(int flag) {
        Message msg = new Message();
        msg.what = flag;
        mhandler.sendMessage(msg);
    }

}
