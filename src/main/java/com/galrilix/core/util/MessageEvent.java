/*
 * Carries a named message with text and an optional object payload; the two-argument constructor
 * leaves msgs null.
 */
package com.galrilix.core.util;

/**
 * EventBus 消息：event 是消息名，msg 是文字内容，msgs 是对象内容
 */
public class MessageEvent {
    public String event;
    public String msg;
    public Object msgs;

    public MessageEvent(String event, String msg) {
        this.event = event;
        this.msg = msg;
    }

    public MessageEvent(String event, String msg, Object msgs) {
        this(event, msg);
        this.msgs = msgs;
    }
}
