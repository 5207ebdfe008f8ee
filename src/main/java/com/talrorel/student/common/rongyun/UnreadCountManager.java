package com.talrorel.student.common.rongyun;

/**
 * 保存融云单聊的未读消息数
 */
public class UnreadCountManager {
    private static final UnreadCountManager instance = new UnreadCountManager();
    private volatile int count;

    public static UnreadCountManager getInstance() {
        return instance;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
