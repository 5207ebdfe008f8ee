package com.tencent.android.tpush;

/**
 * Stand-in for XG push's registration callback (com.tencent.android.tpush.XGIOperateCallback).
 */
public interface XGIOperateCallback {

    void onSuccess(Object data, int flag);

    void onFail(Object data, int errCode, String msg);
}
