/*
 * Binds or unbinds the given account with the cloud push service. The result of each call arrives
 * later in a callback that only logs it, so callers do not learn of a failure.
 */
package com.hg.fruitstar.ws.util;

import android.util.Log;

import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;

/**
 * Binds and unbinds the push account ("userId_shopId") of the logged-in shop.
 */
public class CloudPushUtil {
    private static final String TAG = "CloudPushUtil";

    public static void bindAccount(String account) {
        PushServiceFactory.getCloudPushService().bindAccount(account, callback("bind " + account));
    }

    public static void unBindAccount() {
        PushServiceFactory.getCloudPushService().unbindAccount(callback("unbind"));
    }

    /**
     * what labels the log line, as "bind " plus the account or "unbind", followed by success, or
     * by failed with the service's code and message.
     */
    private static CommonCallback callback(final String what) {
        return new CommonCallback() {
            @Override
            public void onSuccess(String response) {
                Log.d(TAG, what + " success");
            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {
                Log.d(TAG, what + " failed: " + errorCode + " " + errorMessage);
            }
        };
    }
}
