// Stand-in for the Aliyun push SDK's MiPush channel (com.alibaba.sdk.android.push.register): only logs.
package com.alibaba.sdk.android.push.register;

import android.content.Context;
import android.util.Log;

public class MiPushRegister {
    public static void register(Context context, String appId, String appKey) {
        Log.d("MiPushRegister", "vendor channel " + appId + " not available; pushes come through the push service");
    }
}
