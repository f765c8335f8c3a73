// Stand-in for the Aliyun push SDK (com.alibaba.sdk.android.push), not served on Maven Central:
// the result callback of CloudPushService calls.
package com.alibaba.sdk.android.push;

public interface CommonCallback {
    void onSuccess(String response);

    void onFailed(String errorCode, String errorMessage);
}
