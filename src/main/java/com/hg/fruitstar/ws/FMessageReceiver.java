/*
 * Receives push callbacks through the SDK's MessageReceiver and turns them into app actions.
 * Notification callbacks convert their extra map into a PushMsgModel and may start PrintService
 * for a paid order. Data messages parse their JSON content into the same model and post a local
 * notification whose tap opens MainActivity. Both paths pass the raw payload under the
 * CustomContent extra. onMessage must store the context field before createNotification and
 * getDefaultIntent run, since both read that field rather than a parameter.
 */
package com.hg.fruitstar.ws;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.alibaba.sdk.android.push.MessageReceiver;
import com.alibaba.sdk.android.push.notification.CPushMessage;
import com.galrilix.core.util.TimeUtil;
import com.galrilix.model.PushMsgModel;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hg.fruitstar.ws.activity.MainActivity;
import com.hg.fruitstar.ws.util.DeviceUtil;

import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * 自定义接收消息通知
 * 1. 通知的接收处理类
 */
public class FMessageReceiver extends MessageReceiver {

    public static final String REC_TAG = "receiver";

    /**
     * The builder needs this channel id; on Android 8 and later a notification only shows if a
     * channel with this id exists.
     */
    public static final String CHANNEL_ID = "CHANNEL_ID_ORDER";

    /**
     * Fetched on the first createNotification call and reused for later messages on this receiver
     * instance.
     */
    private NotificationManager mNotificationManager;

    /**
     *  上下文
     * */
    private Context context;

    private List<String>  notificationList = Arrays.asList(
            "Sa_Order",
            "Sa_Refund",
            "Sa_Refund_WeightDiff");

    /**
     * Gson
     * */
    private Gson gson = new Gson();

    /**
     * Round-trips extraMap through JSON so that Gson fills the PushMsgModel fields matching the
     * map keys. No try/catch surrounds this, so a parse or print failure propagates to the caller.
     */
    @Override
    public void onNotification(Context context, String title, String summary, Map<String, String> extraMap) {
        if (extraMap != null) {
            String json = gson.toJson(extraMap);
            Type type = new TypeToken<PushMsgModel>() {}.getType();
            PushMsgModel pushMsgModel = gson.fromJson(json, type);
            printOrderIfNeed(context,pushMsgModel);
            for (Map.Entry<String, String> entry : extraMap.entrySet()) {
                Log.i(REC_TAG,"@Get diy param : Key=" + entry.getKey() + " , Value=" + entry.getValue());
            }
        } else {
            Log.i(REC_TAG, "@收到通知 && 自定义消息为空");
        }
        Log.i(REC_TAG,"收到一条推送通知 ： " + title);
    }

    /**
     * Any exception while parsing the content or building the notification is caught and only
     * logged, so no notification appears.
     */
    @Override
    protected void onMessage(Context context, CPushMessage cPushMessage) {
        try {
            Log.i(REC_TAG, "收到一条推送消息 ： " + cPushMessage.getTitle());
            this.context = context;
            Type type = new TypeToken<PushMsgModel>() {}.getType();
            PushMsgModel pushMsgModel = gson.fromJson(cPushMessage.getContent(), type);
            // 创建通知
            createNotification(pushMsgModel,cPushMessage);
        } catch (Exception e) {
            Log.i(REC_TAG, e.toString());
        }

    }

    /**
     *  如果是新支付消息，进行打印
     * */
    private void printOrderIfNeed(Context context, PushMsgModel pushMsgModel){
        // Runs only on devices DeviceUtil.isSUNMI() accepts and only for source type
        // F2F_SuccessPay. Printing is then skipped when TimeUtil.isInDate reports the current time
        // inside the window given as 22:00:00 to 17:00:00.
        if (DeviceUtil.isSUNMI() && "F2F_SuccessPay".equals(pushMsgModel.getSourceType())) {
            // 尝试打印
            if (!TimeUtil.isInDate(TimeUtil.getNowDate(), "22:00:00", "17:00:00")) {
                // 开启服务
                String orderCode = pushMsgModel.getSourceId();
                // PrintService gets the model's source id under the orderCode extra.
                Intent printIntent = new Intent(context, PrintService.class);
                printIntent.putExtra("orderCode", orderCode);
                context.startService(printIntent);
            }
        }
    }

    /**
     *  创建通知栏
     * */
    private void createNotification(PushMsgModel pushMsgModel, CPushMessage cPushMessage){

        if (mNotificationManager == null) {
            mNotificationManager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
        }

        // 设置跳转页面
        Intent mainPageIntent = new Intent(context, MainActivity.class);
        // MAIN with LAUNCHER plus RESET_TASK_IF_NEEDED resumes the existing task as a launcher
        // icon would; NEW_TASK is needed because the context is not an Activity.
        mainPageIntent.setAction(Intent.ACTION_MAIN);
        mainPageIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        mainPageIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        mainPageIntent.putExtra("CustomContent", cPushMessage.getContent());

        // 以时间戳后六位作为通知 id
        String idStr = String.valueOf(System.currentTimeMillis());
        // For example, 1000000123456 gives 123456, so ids lie in 0 to 999999 and repeat every
        // 1,000,000 ms.
        int notificationId = Integer.parseInt(idStr.substring(idStr.length()-6));
        PendingIntent pendingIntent = getDefaultIntent(mainPageIntent,notificationId);

        // 级别
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context,CHANNEL_ID);
        builder.setContentTitle(pushMsgModel.getTitle())
                .setContentText(pushMsgModel.getMsg())
                .setPriority(Notification.PRIORITY_HIGH)
                .setContentIntent(pendingIntent)
                .setTicker(pushMsgModel.getTitle())
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true)
                .setSmallIcon(R.drawable.icon_notificationbar_logo);
        Notification notification = builder.build();
        mNotificationManager.notify(notificationId,notification);
    }

    public PendingIntent getDefaultIntent(Intent intent,int notificationId) {
        // The notification id doubles as the request code, so each notification gets its own
        // PendingIntent; FLAG_UPDATE_CURRENT replaces the extras when a code is reused.
        return PendingIntent.getActivity(context, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    @Override
    public void onNotificationOpened(Context context, String title, String summary, String extraMap) {
        // 处理通知打开事件 :主动点击进入
        Intent mainPageIntent = new Intent(context, MainActivity.class);
        // Uses the same CustomContent key as createNotification, but here the value is the raw
        // extra map text.
        mainPageIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        mainPageIntent.putExtra("CustomContent", extraMap);
        context.startActivity(mainPageIntent);
        Log.i(REC_TAG,"onNotificationOpened ： " + " : " + title + " : " + summary + " : " + extraMap);
    }

    @Override
    public void onNotificationRemoved(Context context, String messageId) {
        // 消息删除回调
        Log.i(REC_TAG,"onNotificationRemoved ： " + messageId);
    }

    /**
     * Empty body, so these callback arguments are ignored.
     */
    @Override
    protected void onNotificationReceivedInApp(Context context, String title, String summary, Map<String, String> extraMap, int openType, String openActivity, String openUrl) {

    }


    @Override
    protected void onNotificationClickedWithNoAction(Context context, String title, String summary, String extraMap) {
        // 点击当前通知
        Log.i(REC_TAG,"onNotificationClickedWithNoAction ： " + " : " + title + " : " + summary + " : " + extraMap);
    }

}
