// Stand-in for the Aliyun push SDK's Huawei channel (com.alibaba.sdk.android.push.huawei): only logs.
package com.alibaba.sdk.android.push.huawei;

import android.content.Context;
import android.util.Log;

public class HuaWeiRegister {
    public static void register(Context context) {
        Log.d("HuaWeiRegister", "vendor channel not available; pushes come through the push service");
    }
}
