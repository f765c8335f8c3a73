// Stand-in for the Aliyun push SDK's Vivo channel (com.alibaba.sdk.android.push.register): only logs.
package com.alibaba.sdk.android.push.register;

import android.content.Context;
import android.util.Log;

public class VivoRegister {
    public static void register(Context context) {
        Log.d("VivoRegister", "vendor channel not available; pushes come through the push service");
    }
}
