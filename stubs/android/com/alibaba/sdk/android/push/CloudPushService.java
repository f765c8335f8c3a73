// Stand-in for the Aliyun push SDK (com.alibaba.sdk.android.push), not served on Maven Central:
// the push service registers this device and records the bound account (no push server is reached).
package com.alibaba.sdk.android.push;

import android.content.Context;
import android.util.Log;

import java.util.UUID;

public class CloudPushService {
    private static final String TAG = "CloudPushService";
    private String deviceId;
    private String account;

    public synchronized void register(Context context, CommonCallback callback) {
        if (deviceId == null) {
            deviceId = UUID.randomUUID().toString().replace("-", "");
        }
        Log.d(TAG, "registered device " + deviceId);
        reply(callback, null, deviceId);
    }

    /** Binding needs a registered device, as with the real service. */
    public synchronized void bindAccount(String account, CommonCallback callback) {
        if (deviceId != null) {
            this.account = account;
        }
        reply(callback, deviceId == null ? "NOT_REGISTERED" : null, account);
    }

    public synchronized void unbindAccount(CommonCallback callback) {
        if (deviceId != null) {
            account = null;
        }
        reply(callback, deviceId == null ? "NOT_REGISTERED" : null, deviceId);
    }

    /** The account bound now, or null: what the push server would send this device's pushes for. */
    public synchronized String getBoundAccount() {
        return account;
    }

    private static void reply(CommonCallback callback, String errorCode, String response) {
        if (callback == null) {
            return;
        }
        if (errorCode == null) {
            callback.onSuccess(response);
        } else {
            callback.onFailed(errorCode, "push service not registered");
        }
    }
}
