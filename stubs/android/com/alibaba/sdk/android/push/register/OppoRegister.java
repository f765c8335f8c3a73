// Stand-in for the Aliyun push SDK's Oppo channel (com.alibaba.sdk.android.push.register): only logs.
package com.alibaba.sdk.android.push.register;

import android.content.Context;
import android.util.Log;

public class OppoRegister {
    public static void register(Context context, String appKey, String appSecret) {
        Log.d("OppoRegister", "vendor channel " + appKey + " not available; pushes come through the push service");
    }
}
