package com.talrorel.student.common.rongyun;

/**
 * 融云未读消息数变化的事件（EventBus）
 */
public class UnreadCount {
    private final int count;

    public UnreadCount(int count) {
        this.count = count;
    }
}
