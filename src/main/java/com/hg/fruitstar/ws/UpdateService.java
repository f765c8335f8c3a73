/*
 * Downloads an APK from the URL passed in the start intent on a background thread, shows its
 * progress in a notification, and on success renames the temporary file and opens the system
 * installer. The worker thread never touches the notification itself; it posts messages to
 * mHandler, which update the shared builder and notification fields and, on completion or failure,
 * stop the service. onStartCommand must set apkUrl, fileLength and saveFileName before
 * startDownload runs, because both the thread and handleComplete derive file paths from the MD5 of
 * apkUrl. The canceled flag is shared between the main thread and the worker loop.
 */
package com.hg.fruitstar.ws;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.FileProvider;

import com.galrilix.core.service.BaseService;
import com.galrilix.core.util.FileUtil;
import com.galrilix.core.util.StringUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

public class UpdateService extends BaseService {

    private NotificationManager notificationManager;
    private Notification notification;
    /**
     * The progress case mutates whatever builder setUpNotification created, while the failure case
     * replaces it with a new one.
     */
    private NotificationCompat.Builder builder;
    private Thread downLoadThread;
    /**
     * Expected size in bytes from the start intent, default 0; the download only proceeds when the
     * server's Content-Length equals it.
     */
    private int fileLength;
    private String apkUrl;
    /**保存文件名*/
    private String saveFileName;
    /**
     * True on create and after completion or error; the read loop keeps going only while it is
     * false.
     */
    private boolean canceled;
    private Context context;
    /**通知的id*/
    private static final int NOTIFY_MSG_ID = 0;

    /**
     * Applies the worker thread's messages on the handler's thread: what=0 means the stream ended,
     * 1 carries a percent in arg1, 2 means failure.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    handleComplete();
                    break;
                case 1:
                    int value = msg.arg1;
                    // The percent is bytes read over Content-Length, so 512000 of 1024000 bytes
                    // gives 50 and the bar shows 50%; any value above 100 is handled as
                    // completion.
                    if(value <= 100) {
                        builder.setProgress(100, value, false);
                        builder.setContentText("下载进度：" + value + "%");
                        notification = builder.build();
                        notifyShow();
                    } else {
                        handleComplete();
                    }
                    break;
                case 2:
                    // The old notification is marked auto-cancel and loses its custom view before
                    // a fresh builder replaces it, under the same id, with a failure message.
                    notification.flags = Notification.FLAG_AUTO_CANCEL;
                    notification.contentView = null;
                    Intent intent = new Intent();
                    // The content intent carries no action or target component.
                    PendingIntent pIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                    builder = new NotificationCompat.Builder(context, "CHANNEL_ID_ORDER")
                            .setContentTitle("下载失败")
                            .setContentText("apk下载失败，请检查网络连接")
                            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                            .setDefaults(Notification.DEFAULT_VIBRATE) //设置默认的震动
                            .setContentIntent(pIntent)  //设置通知的点击事件
                            .setAutoCancel(true)  //设置点击之后notification自动消失
                            .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.login_logo))
                            .setSmallIcon(R.drawable.icon_notificationbar_logo);

                    notification = builder.build();
                    notifyShow();

                    //停止服务
                    UpdateService.this.stopSelf();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        this.notificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
        // Starts true so nothing counts as in progress until startDownload clears it.
        this.canceled = true;
        this.context = this;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Overwritten on every start command; saveFileName is a temp path FileUtil builds from the
        // MD5 of the URL, so one URL always gives the same temp file.
        this.apkUrl = intent.getStringExtra("apkUrl");
        this.fileLength = intent.getIntExtra("fileLength", 0);
        this.saveFileName = FileUtil.getApkFileTempPath(StringUtil.md5(apkUrl));
        startDownload();
        // If the process is killed mid-download, the system restarts the service with this intent
        // again (a sticky restart would bring a null intent).
        return START_REDELIVER_INTENT;
    }

    /**
     * 开始下载
     * */
    private void startDownload() {
        // Cleared before the thread starts so the read loop does not stop after its first pass.
        this.canceled = false;

        //启动新线程下载软件
        downloadApk();
        //设置notification
        setUpNotification();
    };

    //初始化通知
    private void setUpNotification() {
        // The channel id matches the channel YApplication registers on API 26 and above.
        builder = new NotificationCompat.Builder(context, "CHANNEL_ID_ORDER")
                .setTicker("开始下载")
                .setContentTitle("正在下载...")
                .setWhen(System.currentTimeMillis())
                .setOngoing(true)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.login_logo))
                .setSmallIcon(R.drawable.icon_notificationbar_logo);

        notification = builder.build();
        notifyShow();

    };

    /**
     * Every update reuses NOTIFY_MSG_ID, so progress, failure and completion replace one single
     * notification.
     */
    private void notifyShow() {
        notificationManager.notify(NOTIFY_MSG_ID, notification);
    };

    /**
     * Runs on the handler's thread; moves the temp file to the final path, also keyed by the URL's
     * MD5, installs only if the rename succeeds, and stops the service either way.
     */
    private void handleComplete() {
        //下载完成后清除所有下载信息，执行安装提示
        notificationManager.cancel(NOTIFY_MSG_ID);
        String apkFilePath = FileUtil.getApkFilePath(StringUtil.md5(apkUrl));
        if (FileUtil.renameTo(saveFileName, apkFilePath)){
            saveFileName = apkFilePath;
            installApk();
        }
        stopSelf();
    };

    /**
     * Returns without starting anything when the renamed file is not present.
     */
    private void installApk() {
        File apkfile = new File(saveFileName);
        if (!apkfile.exists()) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Above Marshmallow, meaning API 24 and up, a FileProvider content URI with a temporary
        // read grant is used; older versions get a plain file URI.
        if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            //7.0及以上使用此方法
            Uri contentUri = FileProvider.getUriForFile(context, getFileProviderAuthority(), apkfile);
            //添加这一句表示对目标应用临时授权该Uri所代表的文件
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.parse("file://" + apkfile.toString()), "application/vnd.android.package-archive");
        }
        // NEW_TASK is required because the activity is started from a non-activity context.
        getApplicationContext().startActivity(intent);
    };

    /**
     * Scans this app's declared providers and returns the authority of the first FileProvider
     * entry whose authority ends in ".provider"; returns null when the package is not found or no
     * entry matches.
     */
    private static String getFileProviderAuthority(){
        try {
            PackageInfo packageInfo = YApplication.app.getPackageManager().getPackageInfo(YApplication.app.getPackageName(),
                    PackageManager.GET_PROVIDERS);
            ProviderInfo[] providers = packageInfo.providers;
            for (ProviderInfo provider : providers){
                if(FileProvider.class.getName().equals(provider.name)
                        && provider.authority.endsWith(".provider")){
                    return provider.authority;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
        return null;
    }

    private void downloadApk() {
        downLoadThread = new Thread(downApkRunnable);
        downLoadThread.start();
    };

    /**
     * Runs on the worker thread and reaches the UI only through mHandler.
     */
    private Runnable downApkRunnable = new Runnable() {
        @Override
        public void run() {
            InputStream input = null;
            FileOutputStream out = null;
            try {
                // Reconnects up to three more times while Content-Length differs from fileLength,
                // then reports failure and quits; with fileLength 0 and a server length of 5000
                // that is four connects before the failure message.
                int retryCount = 0;
                URL url = new URL(apkUrl);
                HttpsURLConnection httpsURLConnection = (HttpsURLConnection) url.openConnection();
                httpsURLConnection.connect();
                int contentLength = httpsURLConnection.getContentLength();
                while (contentLength != fileLength){
                    if (retryCount < 3) {
                        retryCount ++;
                        httpsURLConnection.disconnect();
                        httpsURLConnection = (HttpsURLConnection) url.openConnection();
                        httpsURLConnection.connect();
                        contentLength = httpsURLConnection.getContentLength();
                    } else {
                        httpsURLConnection.disconnect();
                        mHandler.sendEmptyMessage(2);
                        return;
                    }
                }
                // The body is read only after the size check has passed.
                input = httpsURLConnection.getInputStream();
                File file = new File(saveFileName);

                if(file.exists()){
                    file.deleteOnExit();
                }
                file.createNewFile();

                out = new FileOutputStream(file);

                /**每次读取大小*/
                byte[] buffer = new byte[1024];
                /**记录读取总大小*/
                int lengthTotal = 0;
                /**记录百分比*/
                int percent = 0;
                /**记录上次更新百分比*/
                int lastPercent = 0;
                Message msg = null;

                // A progress message goes out only when the whole-number percent rises, so at most
                // one is posted per percentage point however many 1 KB reads occur.
                int length = 0;
                do {
                    length = input.read(buffer);
                    lengthTotal += length;

                    //计算当前百分比
                    percent = (int)(((float)lengthTotal / (float)contentLength) * 100);
                    //当现在比率的时候采取通知
                    if(percent > lastPercent) {
                        msg = mHandler.obtainMessage();
                        msg.what = 1;
                        msg.arg1 = percent;
                        mHandler.sendMessage(msg);
                        lastPercent = percent;
                    }

                    // A read of -1 at end of stream, or of 0, signals completion and ends the loop
                    // before the write below.
                    if(length <= 0) {
                        mHandler.sendEmptyMessage(0);

                        canceled = true;
                        break;
                    }
                    out.write(buffer, 0, length);
                }while (!canceled);

                // Streams are closed here on success and in the catch block on failure.
                out.close();
                input.close();
            } catch (Exception e) {
                // Any exception, from the URL, the connection cast, the network or file I/O, is
                // reported to the handler as a failure.
                canceled = true;
                mHandler.sendEmptyMessage(2);
                e.printStackTrace();
                try {
                    if (out != null) out.close();
                    if (input != null) input.close();
                } catch (IOException ignored) {
                }
            }
        }
    };

}
