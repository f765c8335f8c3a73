// Stand-in for the Aliyun push SDK (com.alibaba.sdk.android.push), not served on Maven Central:
// a pushed message (not shown as a notification) as handed to MessageReceiver.onMessage.
package com.alibaba.sdk.android.push.notification;

public class CPushMessage {
    private final String title;
    private final String content;

    public CPushMessage(String title, String content) {
        this.title = title;
        this.content = content;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
