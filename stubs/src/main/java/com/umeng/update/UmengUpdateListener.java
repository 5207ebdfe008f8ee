package com.umeng.update;

/**
 * Stand-in for Umeng's self-update result callback (com.umeng.update.UmengUpdateListener); status
 * 0 means an update, 1 none.
 */
public interface UmengUpdateListener {

    void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
