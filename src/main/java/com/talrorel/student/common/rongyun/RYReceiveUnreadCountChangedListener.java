package com.talrorel.student.common.rongyun;

import de.greenrobot.event.EventBus;

import io.rong.imkit.RongIM;

/**
 * 融云未读消息数变化：记下数目并通知首页更新角标
 */
public class RYReceiveUnreadCountChangedListener implements RongIM.OnReceiveUnreadCountChangedListener {

    @Override
    public void onMessageIncreased(int count) {
        UnreadCountManager.getInstance().setCount(count);
        EventBus.getDefault().post(new UnreadCount(count));
    }
}
