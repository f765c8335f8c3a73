// Stand-in for the Aliyun push SDK (com.alibaba.sdk.android.push), not served on Maven Central:
// hands out the push service of the running application.
package com.alibaba.sdk.android.push.noonesdk;

import android.content.Context;

import com.alibaba.sdk.android.push.CloudPushService;

public class PushServiceFactory {
    private static Context appContext;
    private static CloudPushService service = new CloudPushService();

    /** Starts the SDK; a new application (process) gets a new, unregistered push service. */
    public static synchronized void init(Context context) {
        if (context.getApplicationContext() != appContext) {
            appContext = context.getApplicationContext();
            service = new CloudPushService();
        }
    }

    public static synchronized CloudPushService getCloudPushService() {
        return service;
    }
}
