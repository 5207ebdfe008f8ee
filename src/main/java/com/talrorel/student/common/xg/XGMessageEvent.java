/*
 * Immutable event carrying one boolean, received, fixed when constructed.
 */
package com.talrorel.student.common.xg;

/**
 * 收到班级自定义消息的事件（EventBus），刷新各处的未读标记
 */
public class XGMessageEvent {
    private final boolean received;

    public XGMessageEvent(boolean received) {
        this.received = received;
    }
}
