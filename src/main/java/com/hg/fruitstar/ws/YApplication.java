/*
 * Application start-up that installs a crash handler, builds the shared ActionClient from two URL
 * string resources, publishes itself through the static app field and prepares notifications and
 * push. The push services start only once the SHOW_PROTOCOL preference has been set to false;
 * until then only the notification channel is created. It also resets the resource configuration
 * to defaults so the font size does not follow the system setting, and installs MultiDex while the
 * base context is attached.
 */
package com.hg.fruitstar.ws;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.support.multidex.MultiDex;
import android.util.Log;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.huawei.HuaWeiRegister;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.alibaba.sdk.android.push.register.MiPushRegister;
import com.alibaba.sdk.android.push.register.OppoRegister;
import com.alibaba.sdk.android.push.register.VivoRegister;
import com.galrilix.core.ActionClient;
import com.galrilix.core.util.SPUtil;

public class YApplication extends Application{
    private static final String TAG = "YApplication";
    private ActionClient actionClient;
    /**
     * Set in onCreate; UpdateService reads it for package lookups, so it is null until onCreate
     * has run.
     */
    public static Context app;

    @Override
    public void onCreate() {
        super.onCreate();
        CrashHandler.setDefaultUncaughtExceptionHandler(this);
        actionClient = new ActionClient(this,
                getResources().getString(R.string.service_url), getResources().getString(R.string.cloud_storage_url));
        // Assigned after ActionClient is built, so anything the client constructor does sees app
        // as null.
        app = this;
        initSDK();
    }

    public void initSDK() {
        // Runs whatever the consent state is, so the channel used by UpdateService's notifications
        // exists.
        createNotificationChannel();
        // 用户隐私协议尚未同意时，SDK不启动
        if(!(boolean)SPUtil.get(this, "SHOW_PROTOCOL", true)) {
            //初始化阿里云
            initCloudChannel();
            //注册推送
            registerPush();
        }
    }

    /**
     * Throws instead of returning null if called before onCreate has built the client.
     */
    public ActionClient getActionClient() {
        if(actionClient == null) {
            throw new IllegalStateException("actionClient没有初始化");
        }
        return actionClient;
    }
    /**
     * 禁止字体跟随系统更改
     */
    @Override
    public Resources getResources() {
        // Resets the configuration on every call, which holds fontScale at its default even after
        // the user changes the system font size; resource lookups inside this class also go
        // through here.
        Resources resources = super.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        resources.updateConfiguration(config, resources.getDisplayMetrics());
        return resources;
    }
    private void initCloudChannel() {
        PushServiceFactory.init(this);
    }

    /**
     * Registers with the cloud push service and logs the outcome, then registers each
     * vendor-specific channel, two of which take keys from string resources.
     */
    public void registerPush() {
        CloudPushService pushService = PushServiceFactory.getCloudPushService();
        pushService.register(this, new CommonCallback() {
            @Override
            public void onSuccess(String response) {
                Log.d(TAG, "init cloudchannel success");
            }
            @Override
            public void onFailed(String errorCode, String errorMessage) {
                Log.d(TAG, "init cloudchannel failed -- errorcode:" + errorCode + " -- errorMessage:" + errorMessage);
            }
        });
        // 注册小米推送
        MiPushRegister.register(this, getResources().getString(R.string.com_xiaomi_app_appid),
                getResources().getString(R.string.com_xiaomi_app_appkey));
        // 注册华为推送
        HuaWeiRegister.register(this);
        // 注册Oppo推送
        OppoRegister.register(this, getResources().getString(R.string.com_oppo_app_appkey),
                getResources().getString(R.string.com_oppo_app_appsecret));
        // 注册Vivo推送
        VivoRegister.register(this);
    }

    private void createNotificationChannel() {
        // Channels exist only from API 26; earlier versions ignore the channel id given to
        // notification builders.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = this.getSystemService(NotificationManager.class);
            NotificationChannel notificationChannel = new NotificationChannel(
                    "CHANNEL_ID_ORDER", "订单", NotificationManager.IMPORTANCE_HIGH);
            //配置通知渠道的属性
            notificationChannel.setDescription("推送订单消息");
            //设置通知出现时的闪灯（如果 android 设备支持的话）
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.BLUE);
            //设置通知出现时的震动
            notificationChannel.enableVibration(true);
            // The pattern alternates off and on durations in milliseconds, starting with a 100 ms
            // wait.
            notificationChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});

            //最后在notificationmanager中创建该通知渠道
            notificationManager.createNotificationChannel(notificationChannel);
        }
    }
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex is installed while the base context is attached, before onCreate, so classes in
        // secondary dex files load on older platform versions.
        MultiDex.install(this);
    }
}
