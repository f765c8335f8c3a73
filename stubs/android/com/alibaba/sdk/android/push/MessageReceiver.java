// Stand-in for the Aliyun push SDK (com.alibaba.sdk.android.push), not served on Maven Central:
// the receiver base that turns a delivered push (a broadcast intent, actions and extras below)
// into onMessage / onNotification / ... calls.
package com.alibaba.sdk.android.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.alibaba.sdk.android.push.notification.CPushMessage;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public abstract class MessageReceiver extends BroadcastReceiver {
    /** A message or a notification arrives; EXTRA_TYPE tells which. */
    public static final String ACTION_RECEIVE = "com.alibaba.sdk.android.push.RECEIVE";
    /** A notification was tapped; with EXTRA_NO_ACTION true it had nothing to open. */
    public static final String ACTION_NOTIFICATION_OPENED = "com.alibaba.push2.action.NOTIFICATION_OPENED";
    public static final String ACTION_NOTIFICATION_REMOVED = "com.alibaba.push2.action.NOTIFICATION_REMOVED";

    public static final String EXTRA_TYPE = "type";
    public static final String TYPE_MESSAGE = "message";
    public static final String TYPE_NOTIFICATION = "notification";
    public static final String TYPE_NOTIFICATION_IN_APP = "notificationInApp";
    public static final String EXTRA_MESSAGE_ID = "messageId";
    public static final String EXTRA_TITLE = "title";
    /** The notification summary, or the content of a message. */
    public static final String EXTRA_SUMMARY = "summary";
    /** The custom parameters as a JSON object of strings. */
    public static final String EXTRA_EXTRA_MAP = "extraMap";
    public static final String EXTRA_NO_ACTION = "noAction";
    public static final String EXTRA_OPEN_TYPE = "openType";
    public static final String EXTRA_OPEN_ACTIVITY = "openActivity";
    public static final String EXTRA_OPEN_URL = "openUrl";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        String title = intent.getStringExtra(EXTRA_TITLE);
        String summary = intent.getStringExtra(EXTRA_SUMMARY);
        String extraMap = intent.getStringExtra(EXTRA_EXTRA_MAP);
        if (ACTION_NOTIFICATION_OPENED.equals(action)) {
            if (intent.getBooleanExtra(EXTRA_NO_ACTION, false)) {
                onNotificationClickedWithNoAction(context, title, summary, extraMap);
            } else {
                onNotificationOpened(context, title, summary, extraMap);
            }
        } else if (ACTION_NOTIFICATION_REMOVED.equals(action)) {
            onNotificationRemoved(context, intent.getStringExtra(EXTRA_MESSAGE_ID));
        } else if (ACTION_RECEIVE.equals(action)) {
            String type = intent.getStringExtra(EXTRA_TYPE);
            if (TYPE_MESSAGE.equals(type)) {
                // The message id is not passed on: the CPushMessage here holds only a title and
                // content, while the SDK's also carries the message id.
                onMessage(context, new CPushMessage(title, summary));
            } else if (TYPE_NOTIFICATION_IN_APP.equals(type)) {
                onNotificationReceivedInApp(context, title, summary, toMap(extraMap),
                        intent.getIntExtra(EXTRA_OPEN_TYPE, 0), intent.getStringExtra(EXTRA_OPEN_ACTIVITY),
                        intent.getStringExtra(EXTRA_OPEN_URL));
            } else {
                onNotification(context, title, summary, toMap(extraMap));
            }
        }
    }

    private static Map<String, String> toMap(String json) {
        if (json == null) {
            return null;
        }
        try {
            JSONObject object = new JSONObject(json);
            Map<String, String> map = new HashMap<>();
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, object.getString(key));
            }
            return map;
        } catch (JSONException e) {
            Log.w("MessageReceiver", "extraMap is no JSON object: " + json);
            return null;
        }
    }

    protected abstract void onMessage(Context context, CPushMessage cPushMessage);

    protected abstract void onNotification(Context context, String title, String summary, Map<String, String> extraMap);

    protected abstract void onNotificationOpened(Context context, String title, String summary, String extraMap);

    protected abstract void onNotificationClickedWithNoAction(Context context, String title, String summary, String extraMap);

    protected abstract void onNotificationRemoved(Context context, String messageId);

    protected abstract void onNotificationReceivedInApp(Context context, String title, String summary,
            Map<String, String> extraMap, int openType, String openActivity, String openUrl);
}
